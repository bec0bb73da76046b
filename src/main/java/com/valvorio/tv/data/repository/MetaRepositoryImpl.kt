package com.valvorio.tv.data.repository

import android.content.Context
import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.MetaRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MetaRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val addonApi: AddonApi,
    private val addonRepository: AddonRepository,
    private val posterRatingsUrlResolver: PosterRatingsUrlResolver,
) : MetaRepository

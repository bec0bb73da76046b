package com.valvorio.tv.data.repository

import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.domain.repository.CatalogRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CatalogRepositoryImpl @Inject constructor(
    private val addonApi: AddonApi,
    private val posterRatingsUrlResolver: PosterRatingsUrlResolver,
) : CatalogRepository

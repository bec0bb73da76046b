package com.valvorio.tv.data.repository

import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.domain.repository.SubtitleRepository
import javax.inject.Inject

class SubtitleRepositoryImpl @Inject constructor(
    private val addonApi: AddonApi,
    private val addonRepository: AddonRepositoryImpl,
) : SubtitleRepository

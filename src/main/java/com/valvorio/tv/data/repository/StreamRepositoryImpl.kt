package com.valvorio.tv.data.repository

import com.valvorio.tv.data.local.DebugSettingsDataStore
import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.StreamRepository
import javax.inject.Inject
import okhttp3.OkHttpClient

class StreamRepositoryImpl @Inject constructor(
    private val addonApi: AddonApi,
    private val addonRepository: AddonRepository,
    private val debugSettingsDataStore: DebugSettingsDataStore,
    private val okHttpClient: OkHttpClient,
) : StreamRepository

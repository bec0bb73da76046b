package com.valvorio.tv.data.repository

import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.local.TraktDiscoverySnapshotStore
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.remote.api.TraktApi
import com.valvorio.tv.domain.repository.MetaRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TraktDiscoveryService @Inject constructor(
    private val traktApi: TraktApi,
    private val traktAuthService: TraktAuthService,
    private val metaRepository: MetaRepository,
    private val traktSettingsDataStore: TraktSettingsDataStore,
    private val posterRatingsUrlResolver: PosterRatingsUrlResolver,
    private val snapshotStore: TraktDiscoverySnapshotStore,
)

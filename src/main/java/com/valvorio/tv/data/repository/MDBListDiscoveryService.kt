package com.valvorio.tv.data.repository

import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.local.MDBListDiscoverySnapshotStore
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.remote.api.MDBListApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MDBListDiscoveryService @Inject constructor(
    private val mdbListtApi: MDBListApi,
    private val mdbListtSettingsDataStore: MDBListSettingsDataStore,
    private val posterRatingsUrlResolver: PosterRatingsUrlResolver,
    private val snapshotStore: MDBListDiscoverySnapshotStore,
)

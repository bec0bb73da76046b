package com.valvorio.tv.data.repository

import com.valvorio.tv.core.tmdb.TmdbService
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.remote.api.MDBListApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MDBListRepository @Inject constructor(
    private val mdbListtApi: MDBListApi,
    private val mdbListtSettingsDataStore: MDBListSettingsDataStore,
    private val tmdbService: TmdbService,
)

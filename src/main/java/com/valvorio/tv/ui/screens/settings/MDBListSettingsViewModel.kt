package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.remote.api.MDBListApi
import com.valvorio.tv.data.repository.MDBListDiscoveryService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MDBListSettingsViewModel @Inject constructor(
    private val dataStore: MDBListSettingsDataStore,
    private val mdbListApi: MDBListApi,
    private val mdbListDiscoveryService: MDBListDiscoveryService,
) : ViewModel()

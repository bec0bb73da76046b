package com.valvorio.tv.ui.screens.addon

import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.repository.MDBListDiscoveryService
import com.valvorio.tv.data.repository.TraktDiscoveryService
import com.valvorio.tv.domain.repository.AddonRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CatalogOrderViewModel @Inject constructor(
    private val addonRepository: AddonRepository,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val traktDiscoveryService: TraktDiscoveryService,
    private val traktSettingsDataStore: TraktSettingsDataStore,
    private val mdbListDiscoveryService: MDBListDiscoveryService,
    private val mdbListSettingsDataStore: MDBListSettingsDataStore,
) : ViewModel()

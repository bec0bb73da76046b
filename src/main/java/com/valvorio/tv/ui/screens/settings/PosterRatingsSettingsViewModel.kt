package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.PosterRatingsSettingsDataStore
import com.valvorio.tv.data.remote.api.RpdbApi
import com.valvorio.tv.data.remote.api.TopPostersApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PosterRatingsSettingsViewModel @Inject constructor(
    private val dataStore: PosterRatingsSettingsDataStore,
    private val rpdbApi: RpdbApi,
    private val topPostersApi: TopPostersApi,
) : ViewModel()

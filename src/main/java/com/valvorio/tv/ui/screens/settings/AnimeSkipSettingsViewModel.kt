package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.AnimeSkipSettingsDataStore
import com.valvorio.tv.data.remote.api.AnimeSkipApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AnimeSkipSettingsViewModel @Inject constructor(
    private val dataStore: AnimeSkipSettingsDataStore,
    private val animeSkipApi: AnimeSkipApi,
) : ViewModel()

package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.GeminiSettingsDataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class GeminiSettingsViewModel @Inject constructor(
    private val dataStore: GeminiSettingsDataStore,
) : ViewModel()

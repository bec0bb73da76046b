package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.data.local.DebugSettingsDataStore
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DebugSettingsViewModel @Inject constructor(
    private val dataStore: DebugSettingsDataStore,
    private val playerSettingsDataStore: PlayerSettingsDataStore,
    private val authManager: AuthManager,
) : ViewModel()

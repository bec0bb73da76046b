/*
 * Builds the debug page's state by combining three flags from DebugSettingsDataStore with the
 * player settings object, held as an eagerly started StateFlow. Every setter launches a store
 * write and returns at once. The new value comes back only through the combined flow.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.data.local.DebugSettingsDataStore
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Every flag is false until the stores' first emissions replace this default.
 */
data class DebugSettingsUiState(
    val accountTabEnabled: Boolean = false,
    val syncCodeFeaturesEnabled: Boolean = false,
    val bufferLogsEnabled: Boolean = false,
    val streamDiagnosticsEnabled: Boolean = false,
    val iecPackerLogsEnabled: Boolean = false,
)

/**
 * The debug page's switches: three in the debug store, and the buffer and IEC packer logs in the
 * player settings.
 */
@HiltViewModel
class DebugSettingsViewModel @Inject constructor(
    private val dataStore: DebugSettingsDataStore,
    private val playerSettingsDataStore: PlayerSettingsDataStore,
    private val authManager: AuthManager,
) : ViewModel() {
    /**
     * combine emits only after all four flows have emitted, so until then uiState holds the
     * all-false default. Eagerly starts collecting when the view model is created, not when the
     * screen subscribes. In the constructor call, the buffer-logs value sits between syncCode and
     * streamDiagnostics, following the data class's field order.
     */
    val uiState: StateFlow<DebugSettingsUiState> = combine(
        dataStore.accountTabEnabled,
        dataStore.syncCodeFeaturesEnabled,
        dataStore.streamDiagnosticsEnabled,
        playerSettingsDataStore.playerSettings,
    ) { accountTab, syncCode, streamDiagnostics, player ->
        DebugSettingsUiState(accountTab, syncCode, player.enableBufferLogs, streamDiagnostics, player.fireOsIecVerboseLoggingEnabled)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, DebugSettingsUiState())

    fun setAccountTabEnabled(enabled: Boolean) = save { dataStore.setAccountTabEnabled(enabled) }

    fun setSyncCodeFeaturesEnabled(enabled: Boolean) = save { dataStore.setSyncCodeFeaturesEnabled(enabled) }

    fun setStreamDiagnosticsEnabled(enabled: Boolean) = save { dataStore.setStreamDiagnosticsEnabled(enabled) }

    fun setBufferLogsEnabled(enabled: Boolean) = save { playerSettingsDataStore.setEnableBufferLogs(enabled) }

    fun setIecPackerLogsEnabled(enabled: Boolean) = save { playerSettingsDataStore.setFireOsIecVerboseLoggingEnabled(enabled) }

    /**
     * Fire and forget: the write runs in viewModelScope and stops if the view model is cleared
     * before it finishes.
     */
    private fun save(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }
}

package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateFlag10(enabled: Boolean) {
    // Atomic read-modify-write: only enableFlag10 changes, and other fields keep their latest
    // values.
    _uiState.update { it.copy(enableFlag10 = enabled) }
}

package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateFlag13(enabled: Boolean) {
    // Only enableFlag13 changes, and this lambda may run more than once under contention.
    _uiState.update { it.copy(enableFlag13 = enabled) }
}

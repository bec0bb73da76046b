package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateFlag11(enabled: Boolean) {
    // A concurrent change to another field is not lost, because update() retries on conflict.
    _uiState.update { it.copy(enableFlag11 = enabled) }
}

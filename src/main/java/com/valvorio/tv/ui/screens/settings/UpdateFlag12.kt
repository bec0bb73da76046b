package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateFlag12(enabled: Boolean) {
    // Passing the current value again causes no new emission, since StateFlow skips equal states.
    _uiState.update { it.copy(enableFlag12 = enabled) }
}

/*
 * Sets settingsPanelCollapsed on LayoutSettingsViewModel's state; private to this file and
 * callable only from a coroutine.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

private suspend fun LayoutSettingsViewModel.updateSettingsPanelCollapsed(collapsed: Boolean) {
    // Atomic copy-and-set keeps racing updates from overwriting this collapsed flag change.
    _uiState.update { it.copy(settingsPanelCollapsed = collapsed) }
}

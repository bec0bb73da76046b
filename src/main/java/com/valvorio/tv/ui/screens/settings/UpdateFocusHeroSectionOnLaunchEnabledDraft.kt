/*
 * Sets focusHeroSectionOnLaunchEnabledDraft on LayoutSettingsViewModel's state; private to this
 * file and callable only from a coroutine.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

private suspend fun LayoutSettingsViewModel.updateFocusHeroSectionOnLaunchEnabledDraft(enabled: Boolean) {
    // Only the draft value is set here; other fields stay unchanged.
    _uiState.update { it.copy(focusHeroSectionOnLaunchEnabledDraft = enabled) }
}

/*
 * Sets preloadedCatalogsEnabledDraft on LayoutSettingsViewModel's state; private to this file and
 * callable only from a coroutine.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

private suspend fun LayoutSettingsViewModel.updatePreloadedCatalogsEnabledDraft(enabled: Boolean) {
    // Sets only the draft flag; every other state field is carried over.
    _uiState.update { it.copy(preloadedCatalogsEnabledDraft = enabled) }
}

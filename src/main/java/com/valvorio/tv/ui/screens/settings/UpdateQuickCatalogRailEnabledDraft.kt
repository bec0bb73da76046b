/*
 * Sets quickCatalogRailEnabledDraft on LayoutSettingsViewModel's state with one StateFlow update,
 * private to this file.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

private suspend fun LayoutSettingsViewModel.updateQuickCatalogRailEnabledDraft(enabled: Boolean) {
    // update may retry this lambda under contention, so keep it side-effect free.
    _uiState.update { it.copy(quickCatalogRailEnabledDraft = enabled) }
}

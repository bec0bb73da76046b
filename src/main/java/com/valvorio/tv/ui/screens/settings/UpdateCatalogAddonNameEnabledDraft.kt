/*
 * Sets the draft addon-name flag on LayoutSettingsViewModel's state, leaving the applied
 * catalogAddonNameEnabled value alone.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

private suspend fun LayoutSettingsViewModel.updateCatalogAddonNameEnabledDraft(enabled: Boolean) {
    // Writes the draft field only; copy preserves the rest of the state.
    _uiState.update { it.copy(catalogAddonNameEnabledDraft = enabled) }
}

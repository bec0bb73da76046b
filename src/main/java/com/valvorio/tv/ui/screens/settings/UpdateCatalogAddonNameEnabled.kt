/*
 * Sets the applied catalogAddonNameEnabled flag on LayoutSettingsViewModel's state; callable from
 * other files in the module.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateCatalogAddonNameEnabled(enabled: Boolean) {
    // Passing the current value again causes no new emission, since StateFlow skips equal states.
    _uiState.update { it.copy(catalogAddonNameEnabled = enabled) }
}

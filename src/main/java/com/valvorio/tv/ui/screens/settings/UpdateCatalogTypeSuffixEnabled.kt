/*
 * Sets the applied catalogTypeSuffixEnabled flag on LayoutSettingsViewModel's state; visible to
 * the rest of the module.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateCatalogTypeSuffixEnabled(enabled: Boolean) {
    // Only catalogTypeSuffixEnabled changes, and this lambda may run more than once under contention.
    _uiState.update { it.copy(catalogTypeSuffixEnabled = enabled) }
}

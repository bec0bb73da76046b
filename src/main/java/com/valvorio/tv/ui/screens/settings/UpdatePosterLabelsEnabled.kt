/*
 * Sets the applied posterLabelsEnabled flag on LayoutSettingsViewModel's state; callable from
 * anywhere in the module.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updatePosterLabelsEnabled(enabled: Boolean) {
    // A concurrent change to another field is not lost, because update() retries on conflict.
    _uiState.update { it.copy(posterLabelsEnabled = enabled) }
}

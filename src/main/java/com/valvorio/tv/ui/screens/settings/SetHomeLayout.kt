/*
 * Writes the chosen home layout into the UI state using an atomic update.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.domain.model.HomeLayout
import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.setHomeLayout(layout: HomeLayout) {
    _uiState.update { it.copy(layout = layout) }
}

/*
 * Stores the card height into UI state via atomic update.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateHeightDp(heightDp: Int) {
    _uiState.update { it.copy(cardHeightDp = heightDp) }
}

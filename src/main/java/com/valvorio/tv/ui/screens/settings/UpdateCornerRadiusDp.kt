/*
 * Stores the card corner radius into UI state as passed, unclamped.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateCornerRadiusDp(cornerRadiusDp: Int) {
    _uiState.update { it.copy(cardCornerRadiusDp = cornerRadiusDp) }
}

/*
 * Stores the card width into UI state, value unchecked here.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateWidthDp(widthDp: Int) {
    _uiState.update { it.copy(cardWidthDp = widthDp) }
}

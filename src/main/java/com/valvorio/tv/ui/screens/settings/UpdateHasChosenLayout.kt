/*
 * Records hasChosenLayout in LayoutSettingsViewModel's state; private to this file and callable
 * only from a coroutine.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

private suspend fun LayoutSettingsViewModel.updateHasChosenLayout(hasChosen: Boolean) {
    // Atomic update keeps concurrent edits to other state fields from being lost.
    _uiState.update { it.copy(hasChosenLayout = hasChosen) }
}

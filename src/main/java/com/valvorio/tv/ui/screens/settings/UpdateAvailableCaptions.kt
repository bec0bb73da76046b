/*
 * Writes availableCaptions into LayoutSettingsViewModel's state as the only field this update
 * changes.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

private suspend fun LayoutSettingsViewModel.updateAvailableCaptions(captions: List<String>) {
    // Replaces the whole caption list; an empty list leaves no captions available.
    _uiState.update {
        it.copy(
            availableCaptions = captions
        )
    }
}

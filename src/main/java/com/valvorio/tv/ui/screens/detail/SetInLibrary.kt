/*
 * Sets the in-library flag in UI state, copying the state only when the value changes.
 */
package com.valvorio.tv.ui.screens.detail

import kotlinx.coroutines.flow.update

internal fun MetaDetailsViewModel.setInLibrary(inLibrary: Boolean) {
    _uiState.update { current ->
        if (current.isInLibrary == inLibrary) {
            current
        } else {
            current.copy(isInLibrary = inLibrary)
        }
    }
}

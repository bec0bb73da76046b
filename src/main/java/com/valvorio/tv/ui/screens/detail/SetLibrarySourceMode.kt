package com.valvorio.tv.ui.screens.detail

import com.valvorio.tv.domain.model.LibrarySourceMode
import kotlinx.coroutines.flow.update

/**
 * Sets the library source mode in UI state; if it equals the current mode, the existing state is
 * returned untouched.
 */
internal fun MetaDetailsViewModel.setLibrarySourceMode(mode: LibrarySourceMode) {
    _uiState.update { current ->
        if (current.librarySourceMode == mode) {
            current
        } else {
            current.copy(librarySourceMode = mode)
        }
    }
}

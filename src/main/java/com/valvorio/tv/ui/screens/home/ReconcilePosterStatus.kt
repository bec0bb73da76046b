/*
 * Records one poster key's library membership in the UI state's map.
 */
package com.valvorio.tv.ui.screens.home

import kotlinx.coroutines.flow.update

internal fun HomeViewModel.reconcilePosterStatus(statusKey: String, isInLibrary: Boolean) {
    // When the value already matches, the existing state is returned untouched.
    _uiState.update { state ->
        if (state.posterLibraryMembership[statusKey] == isInLibrary) state
        else state.copy(
            posterLibraryMembership = state.posterLibraryMembership + (statusKey to isInLibrary)
        )
    }
}

/*
 * Writes a (width, corner radius) pair of poster card sizes into the library UI state.
 */
package com.valvorio.tv.ui.screens.library

import kotlinx.coroutines.flow.update

internal fun LibraryViewModel.applyLayoutPreferences(preferences: Pair<Int, Int>) {
    val (posterCardWidthDp, posterCardCornerRadiusDp) = preferences
    _uiState.update { state ->
        if (
            state.posterCardWidthDp == posterCardWidthDp &&
            state.posterCardCornerRadiusDp == posterCardCornerRadiusDp
        ) {
            // When both values already match, the current state is returned as is rather than a
            // copy.
            state
        } else {
            state.copy(
                posterCardWidthDp = posterCardWidthDp,
                posterCardCornerRadiusDp = posterCardCornerRadiusDp
            )
        }
    }
}

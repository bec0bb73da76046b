/*
 * Sets the blur-unwatched-episodes flag in the view model's UI state.
 */
package com.valvorio.tv.ui.screens.detail

import kotlinx.coroutines.flow.update

internal fun MetaDetailsViewModel.setBlurUnwatchedEpisodesState(enabled: Boolean) {
    // update may rerun this lambda under concurrent writes, and returning current leaves the state
    // as it is.
    _uiState.update { current ->
        if (current.blurUnwatchedEpisodes == enabled) {
            current
        } else {
            current.copy(blurUnwatchedEpisodes = enabled)
        }
    }
}

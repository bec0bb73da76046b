package com.valvorio.tv.ui.screens.detail

import kotlinx.coroutines.flow.update

/**
 * Sets the movie-watched flag in UI state, copying the state only when the value differs.
 */
internal fun MetaDetailsViewModel.setMovieWatched(watched: Boolean) {
    _uiState.update { current ->
        if (current.isMovieWatched == watched) {
            current
        } else {
            current.copy(isMovieWatched = watched)
        }
    }
}

package com.valvorio.tv.ui.screens.detail

import kotlinx.coroutines.flow.update

/**
 * Sets the in-watchlist flag in UI state, making a copy only when the new value differs from the
 * current one.
 */
internal fun MetaDetailsViewModel.setInWatchlist(inWatchlist: Boolean) {
    _uiState.update { current ->
        if (current.isInWatchlist == inWatchlist) {
            current
        } else {
            current.copy(isInWatchlist = inWatchlist)
        }
    }
}

/*
 * Stores the per-episode watch progress map in UI state, then recomputes the next item to watch.
 */
package com.valvorio.tv.ui.screens.detail

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.update

import kotlin.Pair

internal fun MetaDetailsViewModel.setEpisodeProgressMap(progressMap: Map<Pair<Int, Int>, WatchProgress>) {
    _uiState.update { current ->
        if (current.episodeProgressMap == progressMap) {
            current
        } else {
            current.copy(episodeProgressMap = progressMap)
        }
    }
    // This runs after the update, even when the map was equal and the state was left unchanged.
    calculateNextToWatch()
}

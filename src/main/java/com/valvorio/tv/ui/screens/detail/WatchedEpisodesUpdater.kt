/*
 * Stores a new set of completed episode keys in the view model's state, keeping the same state
 * object when the set is unchanged, then always asks the view model to recalculate the play
 * button.
 */
package com.valvorio.tv.ui.screens.detail

import kotlinx.coroutines.flow.update

internal class WatchedEpisodesUpdater(private val model: MetaDetailsViewModel) {
    suspend fun update(completedEpisodes: Set<Pair<Int, Int>>) {
        model._uiState.update { state ->
            if (state.watchedEpisodes == completedEpisodes) {
                state
            } else {
                state.copy(watchedEpisodes = completedEpisodes)
            }
        }
        model.calculateNextToWatch()
    }
}

/*
 * Publishes episode watch progress, then derives the watched-episode set from it, in two separate
 * UI state updates.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.update

internal suspend fun PlayerRuntimeController.applyEpisodeWatchProgress(progressMap: Map<Pair<Int, Int>, WatchProgress>) {
    _uiState.update { it.copy(episodeProgressMap = progressMap) }
    // Keeps only the keys whose progress is completed.
    val watchedEpisodes = progressMap
        .filter { (_, progress) -> progress.isCompleted() }
        .keys
    _uiState.update { it.copy(watchedEpisodes = watchedEpisodes) }
}

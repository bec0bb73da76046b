/*
 * Extension on MetaDetailsViewModel that removes the watched state of one season's episodes. It
 * keeps only the episodes that the current UI state shows as completed or watched, and flags all
 * of them as pending together. It then removes each one from history in turn, clearing that
 * episode's flag as its call ends, and finally reports how many succeeded.
 */
package com.valvorio.tv.ui.screens.detail

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.Meta
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun MetaDetailsViewModel.markSeasonUnwatched(meta: Meta, season: Int) {
    viewModelScope.launch {
        // Videos with a null episode number are dropped by the first filter, so the `!!` in the
        // second filter cannot throw.
        val episodesInSeason = meta.videos
            .filter { it.season == season && it.episode != null }
            .filter { video ->
                val s = video.season!!
                val e = video.episode!!
                val isCompleted = _uiState.value.episodeProgressMap[Pair(s, e)]?.isCompleted() == true
                val isWatched = _uiState.value.watchedEpisodes.contains(Pair(s, e))
                isCompleted || isWatched
            }

        // If none of the season's episodes is watched, only a message is shown and the UI state
        // stays untouched.
        if (episodesInSeason.isEmpty()) {
            showMessage(context.getString(R.string.detail_no_watched_episodes))
            return@launch
        }

        val pendingKeys = episodesInSeason.map { episodePendingKey(it) }.toSet()
        // All keys are added before any call, so every affected episode shows as pending at once.
        _uiState.update { it.copy(episodeWatchedPendingKeys = it.episodeWatchedPendingKeys + pendingKeys) }

        var success = 0
        for (video in episodesInSeason) {
            val key = episodePendingKey(video)
            try {
                watchProgressRepository.removeFromHistory(itemId, video.season!!, video.episode!!)
                success++
            } catch (error: Throwable) {
                Log.w("MetaDetailsViewModel", "Failed to unmark S${video.season}E${video.episode}: ${error.message}")
            }
            // The key is cleared whether the removal succeeded or failed.
            _uiState.update { it.copy(episodeWatchedPendingKeys = it.episodeWatchedPendingKeys - key) }
        }
        // The message carries only the success count, so 3 of 5 succeeding reports 3.
        showMessage(context.getString(R.string.detail_marked_episodes_unwatched, success))
    }
}

/*
 * Extension on MetaDetailsViewModel that marks the rest of one season as watched. It picks the
 * episodes that are neither completed in the progress map nor in the watched set, and flags all of
 * them as pending in one update. Each one then gets completed progress from
 * buildCompletedEpisodeProgress, which is saved through the repository in sequence. Each pending
 * flag is cleared as its episode finishes, and a count of successes is shown at the end.
 */
package com.valvorio.tv.ui.screens.detail

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.Meta
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun MetaDetailsViewModel.markSeasonWatched(meta: Meta, season: Int) {
    viewModelScope.launch {
        val episodesInSeason = meta.videos
            .filter { it.season == season && it.episode != null }
            .filter { video ->
                val s = video.season!!
                val e = video.episode!!
                val isCompleted = _uiState.value.episodeProgressMap[Pair(s, e)]?.isCompleted() == true
                val isWatched = _uiState.value.watchedEpisodes.contains(Pair(s, e))
                !isCompleted && !isWatched
            }

        // This case covers a season with no remaining unwatched episodes, and also one with no
        // videos at all.
        if (episodesInSeason.isEmpty()) {
            showMessage(context.getString(R.string.detail_all_episodes_watched))
            return@launch
        }

        val pendingKeys = episodesInSeason.map { episodePendingKey(it) }.toSet()
        // Flagging every key first lets the UI mark the whole batch as pending before the first
        // save.
        _uiState.update { it.copy(episodeWatchedPendingKeys = it.episodeWatchedPendingKeys + pendingKeys) }

        var success = 0
        for (video in episodesInSeason) {
            val key = episodePendingKey(video)
            try {
                // The progress is built inside the try, so a failure while building it is caught
                // and logged like a failed save.
                val progress = buildCompletedEpisodeProgress(meta, video)
                watchProgressRepository.markAsCompleted(progress)
                success++
            } catch (error: Throwable) {
                Log.w("MetaDetailsViewModel", "Failed to mark S${video.season}E${video.episode} as watched: ${error.message}")
            }
            // The key is cleared after each episode whatever the outcome, so no episode stays
            // flagged as pending.
            _uiState.update { it.copy(episodeWatchedPendingKeys = it.episodeWatchedPendingKeys - key) }
        }
        // Reports only the number that succeeded, for example 2 when 2 of 4 saves worked.
        showMessage(context.getString(R.string.detail_marked_episodes_watched, success))
    }
}

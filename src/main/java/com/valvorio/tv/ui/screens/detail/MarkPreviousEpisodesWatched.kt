/*
 * Marks each earlier episode of the target season as completed unless the UI state already shows
 * it completed or watched. All chosen episodes go into the pending-key set up front, then each is
 * written through the watch-progress repository and removed from the set, and a closing message
 * reports how many writes succeeded.
 */
package com.valvorio.tv.ui.screens.detail

import android.util.Log

import com.valvorio.tv.R
import com.valvorio.tv.domain.model.Meta

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class MarkPreviousEpisodesWatched(
    private val meta: Meta,
    private val model: MetaDetailsViewModel,
    private val targetSeason: Int,
    private val targetEpisode: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Keeps same-season episodes numbered below targetEpisode, so a target of S2E5 picks S2E1
        // to S2E4; videos with no episode number are dropped, which lets the later !! calls hold.
        val previousEpisodes = meta.videos.filter { video ->
            video.season == targetSeason &&
                    video.episode != null &&
                    video.episode < targetEpisode
        }

        val unwatchedEpisodes = previousEpisodes.filter { video ->
            val progressPct = model._uiState.value.episodeProgressMap[Pair(video.season!!, video.episode!!)]
            // An episode is skipped if its progress entry is completed or its season/episode pair
            // is already in watchedEpisodes.
            !(progressPct?.isCompleted() ?: false || model._uiState.value.watchedEpisodes.contains(Pair(video.season!!, video.episode!!)))
        }

        if (unwatchedEpisodes.isEmpty()) {
            model.showMessage(model.context.getString(R.string.detail_all_previous_watched))
            return
        }

        val pendingKeys = unwatchedEpisodes.map { model.episodePendingKey(it) }.toSet()

        model._uiState.update {
            it.copy(
                episodeWatchedPendingKeys = it.episodeWatchedPendingKeys + pendingKeys
            )
        }

        var successCount = 0
        for (episode in unwatchedEpisodes) {
            val pendingKey = model.episodePendingKey(episode)
            runCatching {
                model.watchProgressRepository.markAsCompleted(
                    model.buildCompletedEpisodeProgress(meta, episode)
                )
                successCount++
            }.onFailure { error ->
                Log.w("MetaDetailsViewModel", "Failed to mark S${episode.season}E${episode.episode} as watched: ${error.message}")
            }

            // Runs whether the write succeeded or failed, so no episode stays pending after the
            // loop.
            model._uiState.update {
                it.copy(
                    episodeWatchedPendingKeys = it.episodeWatchedPendingKeys - pendingKey
                )
            }
        }

        model.showMessage(model.context.getString(R.string.detail_marked_previous_watched, successCount))
    }
}

/*
 * Sends an item's watched state to the collector. It sends a single false when logged out, the
 * episode's completion when both season and episode are given, and otherwise the movie's watched
 * flow.
 */
package com.valvorio.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun WatchProgressRepositoryImpl.isWatchedLatest(
    collector: FlowCollector<Boolean>,
    loggedIn: Boolean,
    season: Int?,
    episode: Int?,
    contentId: String
) {
    val flow = if (!loggedIn) {
        flowOf(false)
    } else if (season != null && episode != null) {
        // Any change to the map re-emits for this episode, so distinctUntilChanged drops repeats
        // where its watched state did not change.
        IsWatchedEpisodeFlow(
            traktProgressService.observeEpisodeProgress(contentId), season, episode
        ).distinctUntilChanged()
    } else {
        traktProgressService.observeMovieWatched(contentId)
    }
    collector.emitAll(flow)
}

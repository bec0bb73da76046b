/*
 * Emits one content's episode progress into the receiving collector, as a map keyed by (season,
 * episode). When enabled, Trakt episode progress is combined with matching allProgress entries,
 * and combine waits until both flows have emitted once. When disabled, a single empty map is
 * emitted.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal suspend fun FlowCollector<Map<Pair<Int, Int>, WatchProgress>>.emitEpisodeProgress(
    repo: WatchProgressRepositoryImpl,
    enabled: Boolean,
    contentId: String
) {
    val flow: Flow<Map<Pair<Int, Int>, WatchProgress>> = if (enabled) {
        combine(
            repo.traktProgressService.observeEpisodeProgress(contentId),
            repo.allProgress.map { list ->
                list.filter {
                    // Entries without a season or an episode cannot form a key, so they are
                    // dropped here.
                    it.contentId == contentId &&
                        it.season != null &&
                        it.episode != null
                }
            }
        ) { cloudMap: Map<Pair<Int, Int>, WatchProgress>, liveEpisodes: List<WatchProgress> ->
            cloudMap.toMutableMap().apply {
                // Live entries are put after the copied cloud map, so they replace cloud entries
                // with the same key. For example, cloud (1, 2) and live (1, 2) leave only the live
                // entry.
                liveEpisodes.forEach { progress ->
                    progress.season?.let { season ->
                        progress.episode?.let { episode ->
                            put(season to episode, progress)
                        }
                    }
                }
            }
        }.distinctUntilChanged()
    } else {
        flowOf(emptyMap())
    }
    emitAll(flow)
}

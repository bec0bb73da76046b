/*
 * Derives a Boolean flow for one season and episode from a flow of per-episode progress maps,
 * collecting the source anew for each collector.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsWatchedEpisodeFlow(
    private val source: Flow<Map<Pair<Int, Int>, WatchProgress>>,
    private val season: Int,
    private val episode: Int
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(IsWatchedEpisodeCollector(collector, season, episode))
    }
}

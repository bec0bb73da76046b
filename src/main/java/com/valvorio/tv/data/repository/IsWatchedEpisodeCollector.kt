/*
 * Turns each progress map keyed by (season, episode) into whether that one episode is completed. A
 * missing entry gives false, so every map yields a value.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector

internal class IsWatchedEpisodeCollector(
    private val collector: FlowCollector<Boolean>,
    private val season: Int,
    private val episode: Int
) : FlowCollector<Map<Pair<Int, Int>, WatchProgress>> {

    override suspend fun emit(value: Map<Pair<Int, Int>, WatchProgress>) {
        val progress = value[season to episode]
        collector.emit(progress != null && progress.isCompleted())
    }
}

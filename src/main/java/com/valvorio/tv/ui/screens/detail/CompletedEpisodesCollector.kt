/*
 * Adapts a downstream collector of episode keys so it can collect progress maps keyed by (season,
 * episode). Each incoming map yields one set of keys, which is emitted downstream.
 */
package com.valvorio.tv.ui.screens.detail

import com.valvorio.tv.domain.model.WatchProgress

// Passes on only the keys of episodes whose progress counts as completed.
class CompletedEpisodesCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Set<Pair<Int, Int>>>
) : kotlinx.coroutines.flow.FlowCollector<Map<Pair<Int, Int>, WatchProgress>> {
    override suspend fun emit(value: Map<Pair<Int, Int>, WatchProgress>) {
        val completed = buildMap {
            value.forEach { (episodeKey, progress) ->
                if (progress.isCompleted()) {
                    put(episodeKey, progress)
                }
            }
        }.keys
        // An empty map, or one with nothing completed, still emits an empty set.
        downstream.emit(completed)
    }
}

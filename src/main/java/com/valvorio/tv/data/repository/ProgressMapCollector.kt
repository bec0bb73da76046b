/*
 * Reduces each incoming progress list to the most recently watched entry for one content id and
 * forwards it downstream; ProgressMapFlow places it between the source and the caller.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector

class ProgressMapCollector(
    private val downstream: FlowCollector<WatchProgress?>,
    private val contentId: String,
) : FlowCollector<List<WatchProgress>> {
    override suspend fun emit(value: List<WatchProgress>) {
        val latest = value
            .filter { it.contentId == contentId }
            .maxByOrNull { it.lastWatched }
        // Null is emitted when nothing matches, including for an empty list, so downstream
        // receives exactly one value per source list.
        downstream.emit(latest)
    }
}

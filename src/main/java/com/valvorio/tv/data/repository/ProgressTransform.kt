package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class ProgressTransform(
    private val repository: WatchProgressRepositoryImpl,
    private val contentId: String,
) {
    // Forwards the latest progress for the content when the flag is set, otherwise a single null.
    suspend operator fun invoke(collector: FlowCollector<WatchProgress?>, enabled: Boolean) {
        // A false flag skips getAllProgress, so emitAll returns after one null instead of
        // following repository updates.
        val flow = if (enabled) {
            ProgressMapFlow(repository.getAllProgress(), contentId)
        } else {
            flowOf(null)
        }
        collector.emitAll(flow)
    }
}

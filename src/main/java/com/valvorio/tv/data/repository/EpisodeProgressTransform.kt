/*
 * Chooses which flow to push into a caller's collector. When enabled, it builds a flow from the
 * repository's full progress list and the stored content, season and episode. When disabled, it
 * uses a flow holding one null. A new flow is built on every call.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class EpisodeProgressTransform(
    private val repository: WatchProgressRepositoryImpl,
    private val contentId: String,
    private val season: Int,
    private val episode: Int,
) {
    // Forwards the matching episode progress when the flag is set, otherwise a single null.
    suspend operator fun invoke(collector: FlowCollector<WatchProgress?>, enabled: Boolean) {
        val flow = if (enabled) {
            EpisodeProgressMapFlow(repository.getAllProgress(), contentId, season, episode)
        } else {
            flowOf(null)
        }
        // emitAll suspends until the chosen flow completes, so the disabled branch returns right
        // after its single null.
        collector.emitAll(flow)
    }
}

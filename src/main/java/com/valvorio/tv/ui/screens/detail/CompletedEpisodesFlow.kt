/*
 * Turns a flow of episode progress maps into a flow of completed-episode key sets by collecting
 * the upstream through a fresh CompletedEpisodesCollector on each collect call.
 */
package com.valvorio.tv.ui.screens.detail

import com.valvorio.tv.domain.model.WatchProgress

class CompletedEpisodesFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<Map<Pair<Int, Int>, WatchProgress>>
) : kotlinx.coroutines.flow.Flow<Set<Pair<Int, Int>>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Set<Pair<Int, Int>>>) {
        upstream.collect(CompletedEpisodesCollector(collector))
    }
}

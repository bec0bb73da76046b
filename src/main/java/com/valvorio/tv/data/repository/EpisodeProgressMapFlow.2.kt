package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EpisodeProgressMapFlow(
    private val source: Flow<List<WatchProgress>>,
    private val contentId: String,
    private val season: Int,
    private val episode: Int,
) : Flow<WatchProgress?> {
    /**
     * Each collect starts a fresh collection of source, and every list it emits yields one
     * downstream value.
     */
    override suspend fun collect(collector: FlowCollector<WatchProgress?>) {
        source.collect(EpisodeProgressMapCollector(collector, contentId, season, episode))
    }
}

package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress

import kotlin.Pair

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the episode progress cache to the progress of a single cache key.
 */
internal class EpisodeProgressMapFlow(
    private val upstream: Flow<Map<String, TraktProgressService.EpisodeProgressCacheEntry>>,
    private val cacheKey: String
) : Flow<Map<Pair<Int, Int>, WatchProgress>> {
    override suspend fun collect(collector: FlowCollector<Map<Pair<Int, Int>, WatchProgress>>) {
        // Every collect starts its own upstream collection; nothing is cached or shared between
        // collectors of this flow.
        upstream.collect(EpisodeProgressMapCollector(collector, cacheKey))
    }
}

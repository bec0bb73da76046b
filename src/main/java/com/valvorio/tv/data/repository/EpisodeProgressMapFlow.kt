/*
 * These are cold Flow wrappers that apply the collectors above. Nothing is read until collect is
 * called, and each call starts its own upstream collection in the caller's coroutine through a new
 * collector.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress

import kotlin.Pair

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the episode progress cache to the progress of a single cache key.
 */
internal class EpisodeProgressCacheFlow(
    private val upstream: Flow<Map<String, TraktProgressService.EpisodeProgressCacheEntry>>,
    private val cacheKey: String
) : Flow<Map<Pair<Int, Int>, WatchProgress>> {
    override suspend fun collect(collector: FlowCollector<Map<Pair<Int, Int>, WatchProgress>>) {
        upstream.collect(EpisodeProgressCacheCollector(collector, cacheKey))
    }
}

class EpisodeProgressMapFlow(
    private val source: Flow<List<WatchProgress>>,
    private val contentId: String,
    private val season: Int,
    private val episode: Int,
) : Flow<WatchProgress?> {
    override suspend fun collect(collector: FlowCollector<WatchProgress?>) {
        // Every upstream list yields one emission, even repeated nulls or identical entries,
        // because nothing here removes duplicates.
        source.collect(EpisodeProgressMapCollector(collector, contentId, season, episode))
    }
}

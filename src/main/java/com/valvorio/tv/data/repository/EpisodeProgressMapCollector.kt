package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the episode progress cached under [cacheKey], or an empty map when there is none.
 */
internal class EpisodeProgressMapCollector(
    private val downstream: FlowCollector<Map<Pair<Int, Int>, WatchProgress>>,
    private val cacheKey: String
) : FlowCollector<Map<String, TraktProgressService.EpisodeProgressCacheEntry>> {
    override suspend fun emit(value: Map<String, TraktProgressService.EpisodeProgressCacheEntry>) {
        // A missing key yields an empty map, so downstream gets exactly one non-null value per
        // upstream emission.
        val progress = value[cacheKey]?.progress ?: emptyMap()
        downstream.emit(progress)
    }
}

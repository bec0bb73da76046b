/*
 * Two collectors narrow each upstream value before passing it on: EpisodeProgressCacheCollector
 * takes one key's progress map from the cache map, and EpisodeProgressMapCollector takes one
 * episode's entry from a progress list. Each upstream emission produces exactly one downstream
 * emission.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the episode progress cached under [cacheKey], or an empty map when there is none.
 */
internal class EpisodeProgressCacheCollector(
    private val downstream: FlowCollector<Map<Pair<Int, Int>, WatchProgress>>,
    private val cacheKey: String
) : FlowCollector<Map<String, TraktProgressService.EpisodeProgressCacheEntry>> {
    override suspend fun emit(value: Map<String, TraktProgressService.EpisodeProgressCacheEntry>) {
        // A missing key still emits an empty map rather than skipping, so downstream learns the
        // key has no progress.
        val progress = value[cacheKey]?.progress ?: emptyMap()
        downstream.emit(progress)
    }
}

class EpisodeProgressMapCollector(
    private val downstream: FlowCollector<WatchProgress?>,
    private val contentId: String,
    private val season: Int,
    private val episode: Int,
) : FlowCollector<List<WatchProgress>> {
    override suspend fun emit(value: List<WatchProgress>) {
        // Emits null when nothing matches; if several entries match, only the first in list order
        // is forwarded.
        downstream.emit(value.firstOrNull {
            it.contentId == contentId && it.season == season && it.episode == episode
        })
    }
}

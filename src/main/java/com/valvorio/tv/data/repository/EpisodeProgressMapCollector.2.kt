package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector

class EpisodeProgressMapCollector(
    private val downstream: FlowCollector<WatchProgress?>,
    private val contentId: String,
    private val season: Int,
    private val episode: Int,
) : FlowCollector<List<WatchProgress>> {
    override suspend fun emit(value: List<WatchProgress>) {
        // Null is sent when nothing matches; if several entries match all three keys, the first
        // wins.
        downstream.emit(value.firstOrNull {
            it.contentId == contentId && it.season == season && it.episode == episode
        })
    }
}

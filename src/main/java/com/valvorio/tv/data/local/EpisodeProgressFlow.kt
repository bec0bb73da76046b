/*
 * A cold Flow of one episode's progress: each collect subscribes to the Preferences source again
 * and maps every snapshot through an EpisodeProgressCollector, emitting null while no matching
 * entry exists.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences

import com.valvorio.tv.domain.model.WatchProgress

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EpisodeProgressFlow(
    private val source: Flow<Preferences>,
    private val owner: WatchProgressPreferences,
    private val contentId: String,
    private val season: Int,
    private val episode: Int
) : Flow<WatchProgress?> {
    override suspend fun collect(collector: FlowCollector<WatchProgress?>) {
        source.collect(EpisodeProgressCollector(collector, owner, contentId, season, episode))
    }
}

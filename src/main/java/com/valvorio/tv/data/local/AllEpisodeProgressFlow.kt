/*
 * A cold flow: each collect subscribes to the Preferences source again and passes every snapshot
 * through an AllEpisodeProgressCollector bound to one contentId.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences

import com.valvorio.tv.domain.model.WatchProgress

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllEpisodeProgressFlow(
    private val source: Flow<Preferences>,
    private val owner: WatchProgressPreferences,
    private val contentId: String
) : Flow<Map<Pair<Int, Int>, WatchProgress>> {
    override suspend fun collect(collector: FlowCollector<Map<Pair<Int, Int>, WatchProgress>>) {
        // No state is kept between collections, so each one starts a fresh subscription.
        source.collect(AllEpisodeProgressCollector(collector, owner, contentId))
    }
}

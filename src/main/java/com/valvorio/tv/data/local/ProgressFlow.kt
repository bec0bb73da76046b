/*
 * A cold Flow of one title's progress; each collect subscribes to the Preferences source again and
 * hands the lookup for each snapshot to a ProgressCollector.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences

import com.valvorio.tv.domain.model.WatchProgress

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProgressFlow(
    private val source: Flow<Preferences>,
    private val owner: WatchProgressPreferences,
    private val contentId: String
) : Flow<WatchProgress?> {
    override suspend fun collect(collector: FlowCollector<WatchProgress?>) {
        source.collect(ProgressCollector(collector, owner, contentId))
    }
}

/*
 * Exposes the deduplicated, newest-first progress list as a flow built on the preferences stream.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences
import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllProgressFlow(private val upstream: Flow<Preferences>, private val preferences: WatchProgressPreferences) : Flow<List<WatchProgress>> {
    override suspend fun collect(collector: FlowCollector<List<WatchProgress>>) {
        // Each collection starts a fresh upstream collection, so every collector gets its own
        // AllProgressCollector.
        upstream.collect(AllProgressCollector(collector, preferences))
    }
}

/*
 * Exposes the undeduplicated, newest-first progress list as a flow over the preferences stream,
 * mapping each snapshot through AllRawProgressCollector.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences
import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllRawProgressFlow(private val upstream: Flow<Preferences>, private val preferences: WatchProgressPreferences) : Flow<List<WatchProgress>> {
    override suspend fun collect(collector: FlowCollector<List<WatchProgress>>) {
        // Upstream collection begins only when this flow is collected.
        upstream.collect(AllRawProgressCollector(collector, preferences))
    }
}

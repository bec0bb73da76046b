/*
 * Emits every stored progress entry for each preferences snapshot, sorted newest first by
 * lastWatched, without the per-content deduplication that AllProgressCollector applies.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences
import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector

class AllRawProgressCollector(private val collector: FlowCollector<List<WatchProgress>>, private val preferences: WatchProgressPreferences) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key is parsed as an empty JSON object.
        val json = value[preferences.watchProgressKey] ?: "{}"
        collector.emit(preferences.parseProgressMap(json).values.sortedByDescending { item -> item.lastWatched })
    }
}

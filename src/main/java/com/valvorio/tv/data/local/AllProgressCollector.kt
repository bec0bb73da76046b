/*
 * Turns each stored preferences snapshot into one progress entry per content id, sorted newest
 * first by lastWatched, and emits it downstream; AllProgressFlow attaches it to the preferences
 * stream.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences
import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector

class AllProgressCollector(private val collector: FlowCollector<List<WatchProgress>>, private val preferences: WatchProgressPreferences) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key is parsed as an empty JSON object.
        val json = value[preferences.watchProgressKey] ?: "{}"
        val all = preferences.parseProgressMap(json)
        // Entries stored under their own content id win; other content ids fall back to their latest entry.
        val canonical = all.entries.filter { entry -> entry.key == entry.value.contentId }
        val byContentId = canonical.associateTo(LinkedHashMap()) { entry -> Pair(entry.value.contentId, entry.value) }
        val merged = byContentId.toMutableMap()
        val grouped = all.values.groupBy { entry -> entry.contentId }
        // Example: keys a→(a, t5), x→(a, t9), y→(b, t7) yield a at t5 from its own key and b at t7
        // as the latest, emitted as b, a.
        val latestByContent = grouped.mapValues { (_, value) -> value.maxByOrNull { it.lastWatched } }
        for ((contentId, item) in latestByContent) {
            if (merged[contentId] == null && item != null) merged[contentId] = item
        }
        collector.emit(merged.values.sortedByDescending { item -> item.lastWatched })
    }
}

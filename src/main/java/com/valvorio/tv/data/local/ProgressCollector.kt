/*
 * For each Preferences snapshot, emits the progress stored under contentId as the map key, or null
 * when that key is absent.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences

import com.valvorio.tv.domain.model.WatchProgress

import kotlinx.coroutines.flow.FlowCollector

class ProgressCollector<T>(
    private val downstream: FlowCollector<WatchProgress?>,
    private val owner: WatchProgressPreferences,
    private val contentId: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        // When the preference is missing, the JSON text of an empty object is parsed instead.
        val jsonString = preferences[owner.watchProgressKey] ?: "{}"
        downstream.emit(owner.parseProgressMap(jsonString)[contentId])
    }
}

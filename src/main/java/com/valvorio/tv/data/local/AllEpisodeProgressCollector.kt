/*
 * Turns each Preferences snapshot into one map of a title's episode progress, keyed by (season,
 * episode), and emits it downstream once per snapshot.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences

import com.valvorio.tv.domain.model.WatchProgress

import kotlinx.coroutines.flow.FlowCollector

class AllEpisodeProgressCollector<T>(
    private val downstream: FlowCollector<Map<Pair<Int, Int>, WatchProgress>>,
    private val owner: WatchProgressPreferences,
    private val contentId: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        val jsonString = preferences[owner.watchProgressKey] ?: "{}"
        val progressMap = owner.parseProgressMap(jsonString)
        downstream.emit(
            progressMap.values
                .filter { it.contentId == contentId && it.season != null && it.episode != null }
                .associateBy { it.season!! to it.episode!! }
        )
    }
}

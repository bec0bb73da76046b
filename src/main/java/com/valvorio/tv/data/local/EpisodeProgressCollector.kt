/*
 * For each Preferences snapshot, parses the stored progress map and emits the one entry that
 * matches a title, season and episode, or null when none matches.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences

import com.valvorio.tv.domain.model.WatchProgress

import kotlinx.coroutines.flow.FlowCollector

class EpisodeProgressCollector<T>(
    private val downstream: FlowCollector<WatchProgress?>,
    private val owner: WatchProgressPreferences,
    private val contentId: String,
    private val season: Int,
    private val episode: Int
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        val jsonString = preferences[owner.watchProgressKey] ?: "{}"
        val progressMap = owner.parseProgressMap(jsonString)
        downstream.emit(
            progressMap.values.find {
                it.contentId == contentId && it.season == season && it.episode == episode
            }
        )
    }
}

/*
 * Stores all watch progress as one JSON map held in a single preference string. Every write goes
 * through editEntries, which parses the map, applies the change, sorts the entries with
 * PruneOldItemsWatchProgressComparator and keeps the first MAX_ENTRIES, all inside one DataStore
 * edit. The read flows receive the raw DataStore data together with this instance and decode
 * through parseProgressMap, so a corrupt string reads as no progress and is not an error.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.valvorio.tv.domain.model.WatchProgress
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Watch progress kept on the device: one JSON object of entries, a title's own under its id and
 * an episode's under its id, season and number. Past MAX_ENTRIES the oldest are dropped.
 */
@Singleton
class WatchProgressPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * The whole map lives under this one key, so every save rewrites all entries.
     */
    internal val watchProgressKey = stringPreferencesKey("watch_progress")
    /**
     * One Gson instance both writes the map and parses it back.
     */
    private val gson = Gson()

    /** The entries stored in [json]; unreadable JSON reads as none. */
    internal fun parseProgressMap(json: String): Map<String, WatchProgress> =
        runCatching { gson.fromJson<Map<String, WatchProgress>>(json, ProgressMapType().type) }.getOrNull().orEmpty()

    /** A series' episode progress by season and episode. */
    fun getAllEpisodeProgress(contentId: String): Flow<Map<Pair<Int, Int>, WatchProgress>> =
        AllEpisodeProgressFlow(context.watchProgressDataStore.data, this, contentId)

    /** Each title's own entry, else its newest episode's, newest first. */
    fun getAllProgress(): Flow<List<WatchProgress>> = AllProgressFlow(context.watchProgressDataStore.data, this)

    /** Every entry, newest first. */
    fun getAllRawProgress(): Flow<List<WatchProgress>> = AllRawProgressFlow(context.watchProgressDataStore.data, this)

    /**
     * Replaces any entry under the same key. A progress with both season and episode set is filed
     * under the episode key; otherwise it is the title's own entry.
     */
    suspend fun saveProgress(progress: WatchProgress) = editEntries {
        it[entryKey(progress.contentId, progress.season, progress.episode)] = progress
    }

    /**
     * Removing a key that is absent still parses, prunes and rewrites the map.
     */
    suspend fun removeProgress(contentId: String, season: Int?, episode: Int?) = editEntries {
        it.remove(entryKey(contentId, season, episode))
    }

    /**
     * Used for all writes, so pruning happens on every save and removal.
     */
    private suspend fun editEntries(change: (MutableMap<String, WatchProgress>) -> Unit) {
        // Parsing, changing and writing inside one edit stops two concurrent saves from
        // overwriting each other. An empty store starts from "{}".
        context.watchProgressDataStore.edit { preferences ->
            val entries = parseProgressMap(preferences[watchProgressKey] ?: "{}").toMutableMap().also(change)
            // The comparator's order decides what survives. With 1001 entries, the one sorted last
            // is dropped.
            val kept = entries.entries.sortedWith(PruneOldItemsWatchProgressComparator()).take(MAX_ENTRIES)
            // Stored back as a JSON object keyed by the entry keys. Keys with no entry left are
            // gone from the string.
            preferences[watchProgressKey] = gson.toJson(kept.associate { it.key to it.value })
        }
    }

    /**
     * Season 2, episode 5 of "tt1" gives "tt1_2_5". If either season or episode is null, the entry
     * falls back to the bare content id.
     */
    private fun entryKey(contentId: String, season: Int?, episode: Int?): String =
        if (season != null && episode != null) "${contentId}_${season}_$episode" else contentId

    private companion object {
        /**
         * Caps how many entries survive each write in editEntries.
         */
        const val MAX_ENTRIES = 1000
    }
}

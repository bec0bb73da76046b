/*
 * Saves one JSON-encoded stream per content key in a preferences DataStore, and reads it back only
 * while it is younger than an age the caller gives. saveLink stores a snapshot of the stream with
 * a timestamp. getValidLink reads the current stored value, drops it if expired, and rebuilds a
 * Stream whose description is always null. Saving again under the same key replaces the earlier
 * entry.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.valvorio.tv.domain.model.Stream
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import org.json.JSONObject

/**
 * The delegate gives one DataStore per process for the file stream_link_cache, shared through this
 * Context extension.
 */
internal val Context.streamLinkCacheDataStore: DataStore<Preferences>
    by preferencesDataStore(name = "stream_link_cache")

/**
 * The last stream played for each title or episode, so that it can be played again without
 * choosing, while it is recent enough.
 */
@Singleton
class StreamLinkCacheDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // The link_ prefix keeps these keys apart; equal content keys overwrite each other.
    private fun key(contentKey: String) = stringPreferencesKey("link_$contentKey")

    suspend fun saveLink(contentKey: String, stream: Stream, savedAtMillis: Long = System.currentTimeMillis()) {
        val json = JSONObject()
            .put("addonName", stream.addonName)
            .put("name", stream.name)
            .put("title", stream.title)
            .put("url", stream.url)
            .put("bingeGroup", stream.bingeGroup)
            .put("filename", stream.filename)
            .put("headers", JSONObject(stream.headers))
            .put("savedAt", savedAtMillis)
        // edit suspends until the new value is written.
        context.streamLinkCacheDataStore.edit { it[key(contentKey)] = json.toString() }
    }

    /** The link saved for [contentKey] less than [maxAgeHours] ago, or null. */
    suspend fun getValidLink(contentKey: String, maxAgeHours: Int, nowMillis: Long = System.currentTimeMillis()): Stream? {
        val json = context.streamLinkCacheDataStore.data.first()[key(contentKey)]?.let(::JSONObject) ?: return null
        // An entry exactly maxAgeHours old counts as expired: with maxAgeHours 6, an entry saved
        // 21,600,000 ms before now returns null.
        if (nowMillis - json.getLong("savedAt") >= maxAgeHours * 3_600_000L) return null
        val headers = json.getJSONObject("headers")
        return Stream(
            addonName = json.getString("addonName"),
            name = json.optString("name").ifEmpty { null },
            title = json.optString("title").ifEmpty { null },
            description = null,
            url = json.optString("url").ifEmpty { null },
            bingeGroup = json.optString("bingeGroup").ifEmpty { null },
            filename = json.optString("filename").ifEmpty { null },
            headers = headers.keys().asSequence().associateWith { headers.getString(it) },
        )
    }
}

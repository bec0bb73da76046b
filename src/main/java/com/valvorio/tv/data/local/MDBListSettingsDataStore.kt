/*
 * Keeps MDBList settings and Home catalog choices in one Preferences DataStore and exposes them as
 * two flows. Rating sources and personal lists are stored as hidden sets, so anything never
 * recorded counts as shown. Top and custom lists are stored as chosen sets. Every set setter goes
 * through editSet, which reads and rewrites the set in one edit transaction. List keys are
 * canonicalized both on write and on read, so stored raw keys still match.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.valvorio.tv.domain.model.MDBListRatingSource
import com.valvorio.tv.domain.model.MDBListSettings
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * A separate DataStore file from the library one; both flows below read it.
 */
internal val Context.mdbListSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "mdblist_settings")

// Normalizes "prefix:.../listId" to "prefix:listid"; falls back to the lowercased input.
internal fun canonicalMDBListKey(value: String): String {
    val trimmed = value.trim()
    // Blank input returns before the split, so it never reaches the fallback.
    if (trimmed.isBlank()) return ""

    val separator = trimmed.indexOf(':')
    // A colon at index 0 leaves the prefix empty, which forces the fallback at the end.
    val prefix = if (separator > 0) trimmed.substring(0, separator).lowercase() else ""
    val rawId = if (separator >= 0) trimmed.substring(separator + 1) else ""
    // Only the last path segment survives, so "user/Top" and "Top" give the same id.
    val canonicalId = rawId
        .substringAfterLast('/')
        .trim()
        .lowercase()

    // Example: " MDBList:user/Top-Movies " gives prefix "mdblist" and id "top-movies", so
    // "mdblist:top-movies"; "abc" has no colon and gives "abc".
    return if (prefix.isNotBlank() && canonicalId.isNotBlank()) {
        "$prefix:$canonicalId"
    } else {
        trimmed.lowercase()
    }
}

/**
 * The MDBList lists Home shows: every personal list but the hidden ones, the chosen top lists,
 * and the custom lists added by their "user/list" path. List keys are canonicalMDBListKey's.
 */
data class MDBListCatalogPreferences(
    val hiddenPersonalListKeys: Set<String> = emptySet(),
    val topListKeys: Set<String> = emptySet(),
    val customListPaths: Set<String> = emptySet(),
)

/** MDBList's settings: off, keyless and with every rating source shown, until changed. */
@Singleton
class MDBListSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    internal val enabledKey = booleanPreferencesKey("enabled")
    internal val apiKeyKey = stringPreferencesKey("api_key")
    internal val hiddenRatingSourcesKey = stringSetPreferencesKey("hidden_rating_sources")
    internal val hiddenPersonalListKeysKey = stringSetPreferencesKey("hidden_personal_list_keys")
    internal val topListKeysKey = stringSetPreferencesKey("top_list_keys")
    internal val customListPathsKey = stringSetPreferencesKey("custom_list_paths")

    /**
     * Enum entries whose names are absent from the hidden set are shown, so a new entry appears
     * without a stored change.
     */
    val settings: Flow<MDBListSettings> = context.mdbListSettingsDataStore.data.map { prefs ->
        val hidden = prefs[hiddenRatingSourcesKey].orEmpty()
        MDBListSettings(
            enabled = prefs[enabledKey] ?: false,
            apiKey = prefs[apiKeyKey] ?: "",
            ratingSources = MDBListRatingSource.entries.filterTo(mutableSetOf()) { it.name !in hidden },
        )
    }.distinctUntilChanged()

    /**
     * Hidden and top keys are canonicalized again on read; custom paths are returned exactly as
     * stored.
     */
    val catalogPreferences: Flow<MDBListCatalogPreferences> = context.mdbListSettingsDataStore.data.map { prefs ->
        MDBListCatalogPreferences(
            hiddenPersonalListKeys = prefs[hiddenPersonalListKeysKey].orEmpty().mapTo(mutableSetOf(), ::canonicalMDBListKey),
            topListKeys = prefs[topListKeysKey].orEmpty().mapTo(mutableSetOf(), ::canonicalMDBListKey),
            customListPaths = prefs[customListPathsKey].orEmpty(),
        )
    }.distinctUntilChanged()

    suspend fun setEnabled(value: Boolean) {
        context.mdbListSettingsDataStore.edit { it[enabledKey] = value }
    }

    suspend fun setApiKey(value: String) {
        context.mdbListSettingsDataStore.edit { it[apiKeyKey] = value }
    }

    /**
     * The hidden set stores enum names, so shown=false adds the name.
     */
    suspend fun setRatingSourceShown(source: MDBListRatingSource, shown: Boolean) = editSet(hiddenRatingSourcesKey, source.name, !shown)

    suspend fun setPersonalListShown(key: String, shown: Boolean) = editSet(hiddenPersonalListKeysKey, canonicalMDBListKey(key), !shown)

    /**
     * Top lists are stored as chosen keys, so shown is used without inversion.
     */
    suspend fun setTopListShown(key: String, shown: Boolean) = editSet(topListKeysKey, canonicalMDBListKey(key), shown)

    /**
     * Paths are not canonicalized, so hiding needs the exact string that was added.
     */
    suspend fun setCustomListShown(path: String, shown: Boolean) = editSet(customListPathsKey, path, shown)

    /** Puts [value] into the set under [key], or takes it out. */
    private suspend fun editSet(key: Preferences.Key<Set<String>>, value: String, present: Boolean) {
        context.mdbListSettingsDataStore.edit {
            // Read and write happen inside one edit block, so concurrent toggles do not overwrite
            // each other; adding a present value or removing an absent one leaves the set equal.
            val current = it[key].orEmpty()
            it[key] = if (present) current + value else current - value
        }
    }
}

/*
 * Keeps two independent values in a separate DataStore file: the last discovery snapshot, as Gson
 * JSON, and a set of dismissed recommendation keys. The snapshot flow deserializes on every change
 * and substitutes an empty snapshot when the key is missing or the JSON no longer parses, so
 * collectors never get null. Dismissed keys only accumulate through addDismissedRecommendationKey,
 * and clear removes both values at once.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.valvorio.tv.data.repository.TraktDiscoverySnapshot
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * A separate file from the auth store, so clearing one never touches the other.
 */
private val Context.traktDiscoveryDataStore by preferencesDataStore(name = "trakt_discovery")

/**
 * The last Trakt discovery snapshot, kept so Home shows its rows at once on the next start, and the
 * recommendations the user dismissed (by status key) since.
 */
@Singleton
class TraktDiscoverySnapshotStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // The snapshot is stored as one JSON string. Every save replaces the previous string whole.
    internal val snapshotKey = stringPreferencesKey("snapshot")
    internal val dismissedRecommendationKeysKey = stringSetPreferencesKey("dismissed_recommendation_keys")
    // The same Gson instance writes in save and reads in snapshot, so stored JSON uses the field
    // names that parsing expects.
    private val gson = Gson()

    /** The stored snapshot; none, or one that no longer reads, is the empty snapshot. */
    val snapshot: Flow<TraktDiscoverySnapshot> = context.traktDiscoveryDataStore.data
        .map { prefs ->
            prefs[snapshotKey]?.let { runCatching { gson.fromJson(it, TraktDiscoverySnapshot::class.java) }.getOrNull() }
                ?: TraktDiscoverySnapshot()
        }
        .distinctUntilChanged()

    // A set that was never written reads as empty, not null.
    val dismissedRecommendationKeys: Flow<Set<String>> = context.traktDiscoveryDataStore.data
        .map { it[dismissedRecommendationKeysKey].orEmpty() }
        .distinctUntilChanged()

    // Overwrites only the snapshot key. The dismissed keys are kept.
    suspend fun save(snapshot: TraktDiscoverySnapshot) {
        context.traktDiscoveryDataStore.edit { it[snapshotKey] = gson.toJson(snapshot) }
    }

    suspend fun addDismissedRecommendationKey(key: String) {
        // Reads the set and writes it back within one edit, so concurrent dismissals are not lost.
        // Adding a key that is already present leaves the set the same, e.g. {"a"} + "a" stays
        // {"a"}.
        context.traktDiscoveryDataStore.edit { it[dismissedRecommendationKeysKey] = it[dismissedRecommendationKeysKey].orEmpty() + key }
    }

    /** Forgets the snapshot and the dismissals, as when Trakt is disconnected. */
    suspend fun clear() {
        // Removes every key in this file, covering both the snapshot and the dismissals.
        context.traktDiscoveryDataStore.edit { it.clear() }
    }
}

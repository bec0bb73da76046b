/*
 * Stores the Trakt settings in the "trakt_settings" Preferences DataStore and exposes each one as
 * a Flow, with a suspend setter for each. Every Flow reads the same DataStore data, supplies a
 * default when a key is absent, and passes on a value only when it changes. The catalog
 * preferences are stored as two booleans plus one newline-joined string. The setter writes that
 * string, and the catalog Flow splits it back into a list.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

// Extension property
internal val Context.traktSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "trakt_settings")

/**
 * Which Trakt discovery rows Home shows: the two recommendation rows, and the popular lists chosen
 * by their option keys, in the order they were chosen.
 */
data class TraktCatalogPreferences(
    val recommendedMoviesEnabled: Boolean = true,
    val recommendedShowsEnabled: Boolean = true,
    val popularListKeys: List<String> = emptyList(),
)

/**
 * Trakt settings: how many days back Continue Watching reaches (0 for all history), whether it
 * offers next episodes not yet aired, the next-up entries the user dismissed, and the discovery
 * rows on Home.
 */
@Singleton
class TraktSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // These strings are the names stored on disk, so renaming one leaves earlier saved values
    // unread and falls back to the defaults.
    internal val continueWatchingDaysCapKey = intPreferencesKey("continue_watching_days_cap")
    internal val showUnairedNextUpKey = booleanPreferencesKey("show_unaired_next_up")
    internal val dismissedNextUpKeysKey = stringSetPreferencesKey("dismissed_next_up_keys")
    internal val recommendedMoviesEnabledKey = booleanPreferencesKey("recommended_movies_enabled")
    internal val recommendedShowsEnabledKey = booleanPreferencesKey("recommended_shows_enabled")
    internal val popularListKeysKey = stringPreferencesKey("popular_list_keys")

    // An absent key gives DEFAULT_DAYS_CAP. distinctUntilChanged holds back emissions caused by
    // edits to the other keys in the same store.
    val continueWatchingDaysCap: Flow<Int> = context.traktSettingsDataStore.data
        .map { it[continueWatchingDaysCapKey] ?: DEFAULT_DAYS_CAP }
        .distinctUntilChanged()

    val showUnairedNextUp: Flow<Boolean> = context.traktSettingsDataStore.data
        .map { it[showUnairedNextUpKey] ?: false }
        .distinctUntilChanged()

    // With nothing dismissed, the key is absent and orEmpty yields an empty set.
    val dismissedNextUpKeys: Flow<Set<String>> = context.traktSettingsDataStore.data
        .map { it[dismissedNextUpKeysKey].orEmpty() }
        .distinctUntilChanged()

    // The list's stored form is one string, so it is split on '\n'. Empty pieces are dropped
    // because an empty string splits into [""]. For example, "a\nb" gives [a, b], and "" gives [].
    val catalogPreferences: Flow<TraktCatalogPreferences> = context.traktSettingsDataStore.data
        .map { prefs ->
            TraktCatalogPreferences(
                recommendedMoviesEnabled = prefs[recommendedMoviesEnabledKey] ?: true,
                recommendedShowsEnabled = prefs[recommendedShowsEnabledKey] ?: true,
                popularListKeys = prefs[popularListKeysKey]?.split('\n')?.filter { it.isNotEmpty() }.orEmpty(),
            )
        }
        .distinctUntilChanged()

    suspend fun setContinueWatchingDaysCap(days: Int) {
        // Negative input is clamped to 0, the all-history value. For example, -5 is stored as 0.
        context.traktSettingsDataStore.edit { it[continueWatchingDaysCapKey] = days.coerceAtLeast(0) }
    }

    suspend fun setShowUnairedNextUp(show: Boolean) {
        context.traktSettingsDataStore.edit { it[showUnairedNextUpKey] = show }
    }

    suspend fun addDismissedNextUpKey(key: String) {
        // The read and the write happen inside one edit transaction. Adding a key that is already
        // present leaves the set unchanged.
        context.traktSettingsDataStore.edit { it[dismissedNextUpKeysKey] = it[dismissedNextUpKeysKey].orEmpty() + key }
    }

    suspend fun setCatalogPreferences(preferences: TraktCatalogPreferences) {
        context.traktSettingsDataStore.edit {
            it[recommendedMoviesEnabledKey] = preferences.recommendedMoviesEnabled
            it[recommendedShowsEnabledKey] = preferences.recommendedShowsEnabled
            // The join keeps the chosen order, and an empty list is stored as "".
            it[popularListKeysKey] = preferences.popularListKeys.joinToString("\n")
        }
    }

    companion object {
        /**
         * This is used whenever no cap has been saved, and it is one of DAYS_CAP_CHOICES.
         */
        const val DEFAULT_DAYS_CAP = 60

        /** The days caps the settings offer; 0 reaches all history. */
        val DAYS_CAP_CHOICES = listOf(7, 14, 30, 60, 90, 180, 365, 0)
    }
}

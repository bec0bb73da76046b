/*
 * Persists the TMDB integration settings in a Preferences DataStore and exposes them as one
 * observable settings value. Each setting has its own preference key. The settings flow reads
 * every key each time the store changes and falls back, key by key, to a default-constructed
 * TmdbSettings, so a key that was never written reports its default and never null. Each setter
 * writes a single key through the shared save helper, which runs one atomic DataStore edit, and
 * the flow then emits the updated settings to its collectors.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.valvorio.tv.domain.model.TmdbSettings
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The name is the on-disk file name; renaming it leaves saved settings behind.
 */
internal val Context.tmdbSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "tmdb_settings")

/** The TMDB settings: off, with no key, in English and with every part on, until changed. */
@Singleton
class TmdbSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // The key names are the stored field names. Renaming one makes the value saved under the old
    // name read as missing, so that setting falls back to its default.
    internal val enabledKey = booleanPreferencesKey("enabled")
    internal val apiKeyKey = stringPreferencesKey("api_key")
    internal val languageKey = stringPreferencesKey("language")
    internal val useArtworkKey = booleanPreferencesKey("use_artwork")
    internal val useBasicInfoKey = booleanPreferencesKey("use_basic_info")
    internal val useDetailsKey = booleanPreferencesKey("use_details")
    internal val useCreditsKey = booleanPreferencesKey("use_credits")
    internal val useMoreLikeThisKey = booleanPreferencesKey("use_more_like_this")
    internal val useCollectionsKey = booleanPreferencesKey("use_collections")

    // A fresh TmdbSettings is built on every emission. distinctUntilChanged compares these with
    // data class equality, so collectors see a new value only when some setting actually differs.
    val settings: Flow<TmdbSettings> = context.tmdbSettingsDataStore.data.map {
        // The fallbacks come from TmdbSettings' own constructor defaults, so changing a default
        // there also changes what every unset key reads as here.
        val defaults = TmdbSettings()
        TmdbSettings(
            enabled = it[enabledKey] ?: defaults.enabled,
            apiKey = it[apiKeyKey] ?: defaults.apiKey,
            language = it[languageKey] ?: defaults.language,
            useArtwork = it[useArtworkKey] ?: defaults.useArtwork,
            useBasicInfo = it[useBasicInfoKey] ?: defaults.useBasicInfo,
            useDetails = it[useDetailsKey] ?: defaults.useDetails,
            useCredits = it[useCreditsKey] ?: defaults.useCredits,
            useMoreLikeThis = it[useMoreLikeThisKey] ?: defaults.useMoreLikeThis,
            useCollections = it[useCollectionsKey] ?: defaults.useCollections,
        )
    }.distinctUntilChanged()

    suspend fun setEnabled(value: Boolean) = save(enabledKey, value)

    // The string is stored exactly as given. An empty key is saved as an empty string; the key is
    // not removed, so it does not fall back to the default.
    suspend fun setApiKey(value: String) = save(apiKeyKey, value)

    suspend fun setLanguage(value: String) = save(languageKey, value)

    suspend fun setUseArtwork(value: Boolean) = save(useArtworkKey, value)

    suspend fun setUseBasicInfo(value: Boolean) = save(useBasicInfoKey, value)

    suspend fun setUseDetails(value: Boolean) = save(useDetailsKey, value)

    suspend fun setUseCredits(value: Boolean) = save(useCreditsKey, value)

    suspend fun setUseMoreLikeThis(value: Boolean) = save(useMoreLikeThisKey, value)

    suspend fun setUseCollections(value: Boolean) = save(useCollectionsKey, value)

    // The type parameter ties each key to its value type, a Boolean for enabledKey and a String
    // for apiKeyKey. The edit suspends until the write is done, and the settings flow then emits.
    private suspend fun <T> save(key: Preferences.Key<T>, value: T) {
        context.tmdbSettingsDataStore.edit { it[key] = value }
    }
}

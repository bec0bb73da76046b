/*
 * Keeps the chosen poster ratings provider and one API key per provider in a Preferences
 * DataStore, and exposes them as a Flow. Each stored change is rebuilt into a
 * PosterRatingsSettings object. Writes go through setProvider and setApiKey, and each one is a
 * single edit that the flow then re-emits.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.valvorio.tv.ui.screens.settings.PosterRatingsProviderType
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Both the reading flow and the write methods below use this one delegate, so they all work on the
 * same preferences file.
 */
internal val Context.posterRatingsSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "poster_ratings_settings")

/** The provider whose posters replace the plain ones (none until chosen), and each provider's key. */
data class PosterRatingsSettings(
    val provider: PosterRatingsProviderType? = null,
    val rpdbApiKey: String = "",
    val topPostersApiKey: String = "",
) {
    // Because this when must cover every enum entry, a new provider type will not compile until it
    // has a key field here.
    fun apiKey(type: PosterRatingsProviderType): String = when (type) {
        PosterRatingsProviderType.RPDB -> rpdbApiKey
        PosterRatingsProviderType.TOP_POSTERS -> topPostersApiKey
    }
}

@Singleton
class PosterRatingsSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * The provider is saved as the enum entry's name, so renaming an entry makes an earlier saved
     * choice read back as null.
     */
    internal val providerKey = stringPreferencesKey("provider")
    internal val rpdbApiKeyKey = stringPreferencesKey("rpdb_api_key")
    internal val topPostersApiKeyKey = stringPreferencesKey("top_posters_api_key")

    /**
     * A provider name that is absent or matches no entry becomes null, and missing keys become
     * empty strings. distinctUntilChanged drops an emission when the rebuilt settings equal the
     * last ones, for example after an edit that stores the same key again.
     */
    val settings: Flow<PosterRatingsSettings> = context.posterRatingsSettingsDataStore.data.map { prefs ->
        PosterRatingsSettings(
            provider = PosterRatingsProviderType.entries.firstOrNull { it.name == prefs[providerKey] },
            rpdbApiKey = prefs[rpdbApiKeyKey] ?: "",
            topPostersApiKey = prefs[topPostersApiKeyKey] ?: "",
        )
    }.distinctUntilChanged()

    /** Chooses [type]'s posters; null keeps the plain ones. */
    suspend fun setProvider(type: PosterRatingsProviderType?) {
        // Removing the key means the reader sees no stored name and maps it back to null.
        context.posterRatingsSettingsDataStore.edit { if (type == null) it.remove(providerKey) else it[providerKey] = type.name }
    }

    suspend fun setApiKey(type: PosterRatingsProviderType, value: String) {
        // Every type other than RPDB writes to the top-posters key.
        val key = if (type == PosterRatingsProviderType.RPDB) rpdbApiKeyKey else topPostersApiKeyKey
        context.posterRatingsSettingsDataStore.edit { it[key] = value }
    }
}

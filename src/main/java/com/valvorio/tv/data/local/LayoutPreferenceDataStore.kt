package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Changing the file name would point to a new file and leave saved settings unread.
 */
private val Context.layoutPreferenceDataStore by preferencesDataStore(name = "layout_settings")

/**
 * Home layout settings. Catalog key lists (keys are addonId_apiType_catalogId) are stored as JSON
 * arrays; an empty list removes its key.
 */
@Singleton
class LayoutPreferenceDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    internal val gson = Gson()
    internal val homeCatalogOrderKeysKey = stringPreferencesKey("home_catalog_order_keys")
    internal val disabledHomeCatalogKeysKey = stringPreferencesKey("disabled_home_catalog_keys")

    /** The user's order of home catalogs; catalogs it doesn't name follow in addon order. */
    val homeCatalogOrderKeys: Flow<List<String>> = catalogKeys(homeCatalogOrderKeysKey)

    /** Catalogs hidden from Home. */
    val disabledHomeCatalogKeys: Flow<List<String>> = catalogKeys(disabledHomeCatalogKeysKey)

    internal val hideUnreleasedContentKey = booleanPreferencesKey("hide_unreleased_content")
    internal val blurUnwatchedEpisodesKey = booleanPreferencesKey("blur_unwatched_episodes")

    /** Titles and episodes not released yet are left out. */
    val hideUnreleasedContent: Flow<Boolean> =
        context.layoutPreferenceDataStore.data.map { it[hideUnreleasedContentKey] ?: false }.distinctUntilChanged()

    /** Episodes not watched yet are shown blurred. */
    val blurUnwatchedEpisodes: Flow<Boolean> =
        context.layoutPreferenceDataStore.data.map { it[blurUnwatchedEpisodesKey] ?: false }.distinctUntilChanged()

    suspend fun setHideUnreleasedContent(value: Boolean) {
        context.layoutPreferenceDataStore.edit { it[hideUnreleasedContentKey] = value }
    }

    suspend fun setBlurUnwatchedEpisodes(value: Boolean) {
        context.layoutPreferenceDataStore.edit { it[blurUnwatchedEpisodesKey] = value }
    }

    suspend fun setHomeCatalogOrderKeys(keys: List<String>) {
        context.layoutPreferenceDataStore.edit(HomeCatalogOrderKeysEdit(normalize(keys), this))
    }

    suspend fun setDisabledHomeCatalogKeys(keys: List<String>) {
        context.layoutPreferenceDataStore.edit(DisabledHomeCatalogKeysEdit(normalize(keys), this))
    }

    private fun catalogKeys(key: Preferences.Key<String>): Flow<List<String>> =
        context.layoutPreferenceDataStore.data
            .map { prefs -> prefs[key]?.let { gson.fromJson<List<String>>(it, CatalogKeysListType().type) }.orEmpty() }
            .distinctUntilChanged()

    private fun normalize(keys: List<String>): List<String> = keys.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
}

/** The key of a home catalog in the layout settings' catalog lists. */
fun homeCatalogKey(addonId: String, type: String, catalogId: String): String = "${addonId}_${type}_$catalogId"

/** [keys] with those named in [orderKeys] first, in that order, and the rest after in their own order. */
fun applyHomeCatalogOrder(keys: List<String>, orderKeys: List<String>): List<String> {
    val ordered = orderKeys.filter { it in keys }
    return ordered + (keys - ordered.toSet())
}

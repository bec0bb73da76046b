/*
 * Stores Home, poster and Search layout settings in the "layout_settings" preferences DataStore
 * and exposes each one as a Flow with a default for when it is unset. Every Flow maps the store's
 * single data stream and then applies distinctUntilChanged, so its collectors get a new value only
 * when that setting changes, not when some other key is edited. Each setter runs one edit. The
 * three catalog-key lists first go through normalize and are then written by the separate edit
 * classes. Those classes read this class's gson and key fields, which is why the fields are
 * internal. Top-level helpers build a catalog key and apply a saved order to a list of keys.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.valvorio.tv.domain.model.HomeLayout
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The preferencesDataStore delegate yields a single DataStore for the "layout_settings" file, and
 * every read and write in this class goes through it.
 */
internal val Context.layoutPreferenceDataStore by preferencesDataStore(name = "layout_settings")

/**
 * Home layout settings. Catalog key lists (keys are addonId_apiType_catalogId) are stored as JSON
 * arrays; an empty list removes its key.
 */
@Singleton
class LayoutPreferenceDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // Serializes key lists in the edit classes and parses them back in catalogKeys.
    internal val gson = Gson()
    internal val homeCatalogOrderKeysKey = stringPreferencesKey("home_catalog_order_keys")
    internal val disabledHomeCatalogKeysKey = stringPreferencesKey("disabled_home_catalog_keys")
    internal val heroCatalogKeysKey = stringPreferencesKey("hero_catalog_keys")
    // Single-key form of the hero choice. HeroCatalogKeysEdit keeps it equal to the first entry of
    // heroCatalogKeysKey.
    internal val heroCatalogKey = stringPreferencesKey("hero_catalog_key")
    // Holds a HomeLayout constant's name. homeLayout reads any stored name that matches no entry,
    // or a missing one, as MODERN.
    internal val homeLayoutKey = stringPreferencesKey("home_layout")
    internal val hideUnreleasedContentKey = booleanPreferencesKey("hide_unreleased_content")
    internal val blurUnwatchedEpisodesKey = booleanPreferencesKey("blur_unwatched_episodes")
    internal val unairedBadgeEnabledKey = booleanPreferencesKey("unaired_badge_enabled")
    internal val posterCardWidthDpKey = intPreferencesKey("poster_card_width_dp")
    internal val posterCardHeightDpKey = intPreferencesKey("poster_card_height_dp")
    internal val posterCardCornerRadiusDpKey = intPreferencesKey("poster_card_corner_radius_dp")
    internal val posterLabelsEnabledKey = booleanPreferencesKey("poster_labels_enabled")
    internal val catalogAddonNameEnabledKey = booleanPreferencesKey("catalog_addon_name_enabled")
    internal val catalogTypeSuffixEnabledKey = booleanPreferencesKey("catalog_type_suffix_enabled")
    internal val searchDiscoverEnabledKey = booleanPreferencesKey("search_discover_enabled")
    internal val searchFlagCatalogEnabledKey = booleanPreferencesKey("search_flag_catalog_enabled")

    /** The user's order of home catalogs; catalogs it doesn't name follow in addon order. */
    val homeCatalogOrderKeys: Flow<List<String>> = catalogKeys(homeCatalogOrderKeysKey)

    /** Catalogs hidden from Home. */
    val disabledHomeCatalogKeys: Flow<List<String>> = catalogKeys(disabledHomeCatalogKeysKey)

    /** The catalogs Home's hero presents, in the order chosen. */
    val heroCatalogKeys: Flow<List<String>> = catalogKeys(heroCatalogKeysKey)

    /** The home layout, which sets the sidebar's style. */
    val homeLayout: Flow<HomeLayout> = context.layoutPreferenceDataStore.data
        .map { prefs -> HomeLayout.entries.firstOrNull { it.name == prefs[homeLayoutKey] } ?: HomeLayout.MODERN }
        .distinctUntilChanged()
    val hideUnreleasedContent: Flow<Boolean> = context.layoutPreferenceDataStore.data.map { it[hideUnreleasedContentKey] ?: false }.distinctUntilChanged()
    val blurUnwatchedEpisodes: Flow<Boolean> = context.layoutPreferenceDataStore.data.map { it[blurUnwatchedEpisodesKey] ?: false }.distinctUntilChanged()

    /** Marks episodes that have not aired yet. */
    val unairedBadgeEnabled: Flow<Boolean> = context.layoutPreferenceDataStore.data.map { it[unairedBadgeEnabledKey] ?: true }.distinctUntilChanged()
    // Without stored values, poster cards are 120 by 180 dp with an 8 dp corner radius.
    val posterCardWidthDp: Flow<Int> = context.layoutPreferenceDataStore.data.map { it[posterCardWidthDpKey] ?: 120 }.distinctUntilChanged()
    val posterCardHeightDp: Flow<Int> = context.layoutPreferenceDataStore.data.map { it[posterCardHeightDpKey] ?: 180 }.distinctUntilChanged()
    val posterCardCornerRadiusDp: Flow<Int> = context.layoutPreferenceDataStore.data.map { it[posterCardCornerRadiusDpKey] ?: 8 }.distinctUntilChanged()
    val posterLabelsEnabled: Flow<Boolean> = context.layoutPreferenceDataStore.data.map { it[posterLabelsEnabledKey] ?: true }.distinctUntilChanged()
    val catalogAddonNameEnabled: Flow<Boolean> = context.layoutPreferenceDataStore.data.map { it[catalogAddonNameEnabledKey] ?: false }.distinctUntilChanged()

    /** Whether Search shows the discover grid while no query is submitted. */
    val searchDiscoverEnabled: Flow<Boolean> = context.layoutPreferenceDataStore.data.map { it[searchDiscoverEnabledKey] ?: true }.distinctUntilChanged()

    /** Search's search-flag catalog setting, mirrored into its state. */
    val searchFlagCatalogEnabled: Flow<Boolean> = context.layoutPreferenceDataStore.data.map { it[searchFlagCatalogEnabledKey] ?: false }.distinctUntilChanged()

    /** Adds the catalog's type to the titles of Home's rows. */
    val catalogTypeSuffixEnabled: Flow<Boolean> = context.layoutPreferenceDataStore.data.map { it[catalogTypeSuffixEnabledKey] ?: false }.distinctUntilChanged()

    // Normalizes the list, then lets HeroCatalogKeysEdit write both hero keys inside one edit so
    // readers never see them disagree. For example, [" a ", "a", ""] is stored as ["a"], with "a"
    // as the single hero key.
    suspend fun setHeroCatalogKeys(keys: List<String>) {
        context.layoutPreferenceDataStore.edit(HeroCatalogKeysEdit(normalize(keys), this))
    }

    // Stores the enum constant's name, which homeLayout matches back against HomeLayout.entries.
    suspend fun setHomeLayout(value: HomeLayout) {
        context.layoutPreferenceDataStore.edit { it[homeLayoutKey] = value.name }
    }

    suspend fun setHideUnreleasedContent(value: Boolean) {
        context.layoutPreferenceDataStore.edit { it[hideUnreleasedContentKey] = value }
    }

    suspend fun setBlurUnwatchedEpisodes(value: Boolean) {
        context.layoutPreferenceDataStore.edit { it[blurUnwatchedEpisodesKey] = value }
    }

    suspend fun setUnairedBadgeEnabled(value: Boolean) {
        context.layoutPreferenceDataStore.edit { it[unairedBadgeEnabledKey] = value }
    }

    suspend fun setPosterCardWidthDp(value: Int) {
        context.layoutPreferenceDataStore.edit { it[posterCardWidthDpKey] = value }
    }

    suspend fun setPosterCardHeightDp(value: Int) {
        context.layoutPreferenceDataStore.edit { it[posterCardHeightDpKey] = value }
    }

    suspend fun setPosterCardCornerRadiusDp(value: Int) {
        context.layoutPreferenceDataStore.edit { it[posterCardCornerRadiusDpKey] = value }
    }

    suspend fun setPosterLabelsEnabled(value: Boolean) {
        context.layoutPreferenceDataStore.edit { it[posterLabelsEnabledKey] = value }
    }

    suspend fun setCatalogAddonNameEnabled(value: Boolean) {
        context.layoutPreferenceDataStore.edit { it[catalogAddonNameEnabledKey] = value }
    }

    suspend fun setCatalogTypeSuffixEnabled(value: Boolean) {
        context.layoutPreferenceDataStore.edit { it[catalogTypeSuffixEnabledKey] = value }
    }

    // If normalizing leaves nothing, the saved order is removed and homeCatalogOrderKeys then
    // emits an empty list.
    suspend fun setHomeCatalogOrderKeys(keys: List<String>) {
        context.layoutPreferenceDataStore.edit(HomeCatalogOrderKeysEdit(normalize(keys), this))
    }

    // An empty normalized list removes the entry, which reads back as no catalogs being disabled.
    suspend fun setDisabledHomeCatalogKeys(keys: List<String>) {
        context.layoutPreferenceDataStore.edit(DisabledHomeCatalogKeysEdit(normalize(keys), this))
    }

    // A missing key reads as an empty list. The CatalogKeysListType token gives Gson the
    // List<String> element type it needs to parse the stored JSON array.
    private fun catalogKeys(key: Preferences.Key<String>): Flow<List<String>> =
        context.layoutPreferenceDataStore.data
            .map { prefs -> prefs[key]?.let { gson.fromJson<List<String>>(it, CatalogKeysListType().type) }.orEmpty() }
            .distinctUntilChanged()

    // Trims each key, drops blank ones and keeps only the first of any duplicates, preserving
    // order. For example, [" b", "a", "b ", " "] becomes ["b", "a"].
    private fun normalize(keys: List<String>): List<String> = keys.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
}

/** The key of a home catalog in the layout settings' catalog lists. */
fun homeCatalogKey(addonId: String, type: String, catalogId: String): String = "${addonId}_${type}_$catalogId"

/** [keys] with those named in [orderKeys] first, in that order, and the rest after in their own order. */
fun applyHomeCatalogOrder(keys: List<String>, orderKeys: List<String>): List<String> {
    // Order keys missing from keys are dropped, so saved entries for catalogs that no longer exist
    // have no effect.
    val ordered = orderKeys.filter { it in keys }
    // Example: with keys [a, b, c, d] and orderKeys [c, x, a], ordered is [c, a], the rest is [b,
    // d] and the result is [c, a, b, d].
    return ordered + (keys - ordered.toSet())
}

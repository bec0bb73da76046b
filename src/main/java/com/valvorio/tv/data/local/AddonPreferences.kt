/*
 * Keeps the list of installed addon URLs in its own preferences DataStore as one JSON string. It
 * exposes the list as a Flow and changes it through a read-modify-write edit. Both paths decode
 * with the same private extension, so a missing key reads as an empty list.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal val Context.addonPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(name = "addon_preferences")

/**
 * The installed addons' base URLs, in the user's order, stored as one JSON array.
 */
@Singleton
class AddonPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val installedAddonUrlsKey = stringPreferencesKey("installed_addon_urls")
    private val gson = Gson()

    // Every DataStore emission decodes the whole JSON list again, and readers see an empty list
    // until the first update writes the key.
    val installedAddonUrls: Flow<List<String>> = context.addonPreferencesDataStore.data.map { it.installedAddonUrls() }

    /** Replaces the stored list with [transform] of it, in one DataStore transaction. */
    suspend fun updateInstalledAddonUrls(transform: (List<String>) -> List<String>) {
        // The transform receives the list read inside the edit, so updates are applied one after
        // another on the latest stored value. The key is rewritten even when the list is
        // unchanged.
        context.addonPreferencesDataStore.edit { it[installedAddonUrlsKey] = gson.toJson(transform(it.installedAddonUrls())) }
    }

    // The TypeToken carries the List<String> element type, which the call could not otherwise see
    // at runtime.
    private fun Preferences.installedAddonUrls(): List<String> =
        this[installedAddonUrlsKey]?.let { gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) }.orEmpty()
}

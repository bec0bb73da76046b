/*
 * Applies the hero catalog choice to one preferences edit. The full list is saved as a JSON array
 * and its first key goes into the single hero key, so the two stay in step. An empty list removes
 * both.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class HeroCatalogKeysEdit(
    private val normalizedKeys: List<String>,
    private val store: LayoutPreferenceDataStore
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        if (normalizedKeys.isEmpty()) {
            prefs.remove(store.heroCatalogKeysKey)
            prefs.remove(store.heroCatalogKey)
        } else {
            prefs[store.heroCatalogKeysKey] = store.gson.toJson(normalizedKeys)
            prefs[store.heroCatalogKey] = normalizedKeys.first()
        }
    }
}

/*
 * Applies the disabled-home-catalog list to a preferences edit. An empty list removes the stored
 * entry; otherwise the keys are saved as one JSON array string.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class DisabledHomeCatalogKeysEdit(
    private val normalizedKeys: List<String>,
    private val store: LayoutPreferenceDataStore
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        if (normalizedKeys.isEmpty()) {
            prefs.remove(store.disabledHomeCatalogKeysKey)
        } else {
            prefs[store.disabledHomeCatalogKeysKey] = store.gson.toJson(normalizedKeys)
        }
    }
}

/*
 * Applies the user's home catalog order to a preferences edit. The keys are saved as a JSON array
 * string, or the stored entry is removed when the list is empty.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class HomeCatalogOrderKeysEdit(
    private val normalizedKeys: List<String>,
    private val store: LayoutPreferenceDataStore
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        if (normalizedKeys.isEmpty()) {
            prefs.remove(store.homeCatalogOrderKeysKey)
        } else {
            prefs[store.homeCatalogOrderKeysKey] = store.gson.toJson(normalizedKeys)
        }
    }
}

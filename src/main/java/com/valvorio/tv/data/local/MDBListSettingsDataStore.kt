package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

internal val Context.mdbListSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "mdblist_settings")

// Normalizes "prefix:.../listId" to "prefix:listid"; falls back to the lowercased input.
internal fun canonicalMDBListKey(value: String): String {
    val trimmed = value.trim()
    if (trimmed.isBlank()) return ""

    val separator = trimmed.indexOf(':')
    val prefix = if (separator > 0) trimmed.substring(0, separator).lowercase() else ""
    val rawId = if (separator >= 0) trimmed.substring(separator + 1) else ""
    // Keeps only the text after the last slash: " Trakt:user/My-List " becomes "trakt:my-list".
    val canonicalId = rawId
        .substringAfterLast('/')
        .trim()
        .lowercase()

    // No colon, a leading colon, or an id ending in a slash returns the whole trimmed input
    // lowercased.
    return if (prefix.isNotBlank() && canonicalId.isNotBlank()) {
        "$prefix:$canonicalId"
    } else {
        trimmed.lowercase()
    }
}

@Singleton
class MDBListSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
)

/*
 * Stores one ignored release tag in its own Preferences DataStore and exposes it as a flow.
 */
package com.valvorio.tv.updater

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Declared at top level, so the delegate yields a single DataStore for the update_preferences
 * file.
 */
private val Context.updatePreferencesDataStore: DataStore<Preferences> by preferencesDataStore(name = "update_preferences")

/**
 * The release the user chose to ignore: it no longer prompts.
 */
@Singleton
class UpdatePreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val ignoredTagKey = stringPreferencesKey("ignored_release_tag")

    // Emits null until a tag has been set, then the new tag after each change.
    val ignoredTag: Flow<String?> = context.updatePreferencesDataStore.data.map { it[ignoredTagKey] }

    // Replaces any earlier tag, so only the latest ignored release is kept.
    suspend fun setIgnoredTag(tag: String) {
        context.updatePreferencesDataStore.edit { it[ignoredTagKey] = tag }
    }
}

/*
 * Stores two AnimeSkip settings, an on/off flag and a client id, in their own preferences
 * DataStore. Each setting is read as a Flow and written by its own suspend setter. Each setter
 * edits only its own key, so the other value is kept.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal val Context.animeSkipSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "animeskip_settings")

/** AnimeSkip as a source of skip times: off until enabled, and asked with the user's client id. */
@Singleton
class AnimeSkipSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // These keys are internal rather than private, so other code in the same module can read or
    // edit them directly.
    internal val enabledKey = booleanPreferencesKey("animeskip_enabled")
    internal val clientIdKey = stringPreferencesKey("animeskip_client_id")

    // A missing key reads as false, so the feature stays off until setEnabled(true).
    // distinctUntilChanged drops repeats caused by writes to the other key; for example, a
    // setClientId call does not re-emit enabled.
    val enabled: Flow<Boolean> = context.animeSkipSettingsDataStore.data.map { it[enabledKey] ?: false }.distinctUntilChanged()
    // An unset id reads as an empty string and is filtered the same way.
    val clientId: Flow<String> = context.animeSkipSettingsDataStore.data.map { it[clientIdKey] ?: "" }.distinctUntilChanged()

    suspend fun setEnabled(value: Boolean) {
        context.animeSkipSettingsDataStore.edit { it[enabledKey] = value }
    }

    suspend fun setClientId(value: String) {
        // The value is stored exactly as given, with no trimming or checks.
        context.animeSkipSettingsDataStore.edit { it[clientIdKey] = value }
    }
}

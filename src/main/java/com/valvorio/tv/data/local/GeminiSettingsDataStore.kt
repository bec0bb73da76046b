/*
 * Keeps the Gemini subtitle translation settings in a preferences DataStore and exposes them as
 * one flow. Each setter writes a single key, while settings rebuilds a whole GeminiSettings from
 * both keys on every emission.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.valvorio.tv.domain.model.GeminiSettings
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The delegate keeps a single DataStore per process for this file name, so every reader and writer
 * here shares one instance.
 */
internal val Context.geminiSettingsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "gemini_settings",
)

/** Gemini's subtitle translation settings: off and keyless until changed. */
@Singleton
class GeminiSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    internal val enabledKey = booleanPreferencesKey("enabled")
    internal val apiKeyKey = stringPreferencesKey("api_key")

    // distinctUntilChanged drops a rebuilt value equal to the previous one, so collectors react
    // only to real changes.
    val settings: Flow<GeminiSettings> = context.geminiSettingsDataStore.data.map {
        GeminiSettings(enabled = it[enabledKey] ?: false, apiKey = it[apiKeyKey] ?: "")
    }.distinctUntilChanged()

    suspend fun setEnabled(value: Boolean) {
        context.geminiSettingsDataStore.edit { it[enabledKey] = value }
    }

    suspend fun setApiKey(value: String) {
        context.geminiSettingsDataStore.edit { it[apiKeyKey] = value }
    }
}

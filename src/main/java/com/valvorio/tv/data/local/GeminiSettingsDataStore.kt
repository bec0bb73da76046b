package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Separate file from debug settings; changing "gemini_settings" leaves earlier saved preferences
 * unread.
 */
private val Context.geminiSettingsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "gemini_settings",
)

@Singleton
class GeminiSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
)

package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Separate file from debug settings; changing "gemini_settings" leaves earlier saved preferences
 * unread.
 */
private val Context.geminiSettingsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "gemini_settings",
)

package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

// Extension property
internal val Context.traktSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "trakt_settings")

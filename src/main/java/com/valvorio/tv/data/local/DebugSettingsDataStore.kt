package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Top-level delegate keeps one DataStore per file name; renaming "debug_settings" loses previously
 * saved values.
 */
private val Context.debugDataStore: DataStore<Preferences> by preferencesDataStore(name = "debug_settings")

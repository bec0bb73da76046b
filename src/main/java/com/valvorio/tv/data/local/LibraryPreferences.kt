/*
 * Gives every Context one lazily created Preferences DataStore, saved in a file named
 * library_preferences.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.libraryPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(name = "library_preferences")

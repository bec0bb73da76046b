/*
 * Declares the Context-scoped preferences DataStore stored as watched_items_preferences; the
 * top-level delegate creates it once and reuses it.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.watchedItemsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "watched_items_preferences"
)

package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The name is the on-disk file name; renaming it leaves saved settings behind.
 */
internal val Context.posterRatingsSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "poster_ratings_settings")

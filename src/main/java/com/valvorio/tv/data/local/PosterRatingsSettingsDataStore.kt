package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The name is the on-disk file name; renaming it leaves saved settings behind.
 */
internal val Context.posterRatingsSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "poster_ratings_settings")

@Singleton
class PosterRatingsSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
)

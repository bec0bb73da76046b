package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Separate file from addon preferences; changing "animeskip_settings" leaves previously stored
 * settings unread.
 */
internal val Context.animeSkipSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "animeskip_settings")

@Singleton
class AnimeSkipSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
)

package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The delegate keeps one DataStore per process, and renaming "addon_preferences" leaves saved
 * values behind.
 */
internal val Context.addonPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(name = "addon_preferences")

@Singleton
class AddonPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
)

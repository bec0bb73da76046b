package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Changing the file name would point to a new file and leave saved settings unread.
 */
private val Context.layoutPreferenceDataStore by preferencesDataStore(name = "layout_settings")

@Singleton
class LayoutPreferenceDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
)

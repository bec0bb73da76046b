package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * Changing the file name would point to a new file and leave saved settings unread.
 */
private val Context.layoutPreferenceDataStore by preferencesDataStore(name = "layout_settings")

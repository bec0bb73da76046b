package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The delegate keeps one DataStore per process for "stream_link_cache"; opening that file twice
 * would fail.
 */
internal val Context.streamLinkCacheDataStore: DataStore<Preferences>
    by preferencesDataStore(name = "stream_link_cache")

@Singleton
class StreamLinkCacheDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
)

package com.valvorio.tv.data.local

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PlayerSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
)

package com.valvorio.tv.data.local

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TraktAuthDataStore @Inject constructor(
    @ApplicationContext internal val context: Context,
)

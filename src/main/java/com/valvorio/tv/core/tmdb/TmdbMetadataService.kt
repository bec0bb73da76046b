package com.valvorio.tv.core.tmdb

import android.content.Context
import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.remote.api.TmdbApi
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TmdbMetadataService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val tmdbApi: TmdbApi,
    private val posterRatingsUrlResolver: PosterRatingsUrlResolver,
    private val tmdbSettingsDataStore: TmdbSettingsDataStore,
)

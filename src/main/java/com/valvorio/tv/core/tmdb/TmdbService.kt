package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.remote.api.TmdbApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TmdbService @Inject constructor(
    private val tmdbApi: TmdbApi,
    private val tmdbSettingsDataStore: TmdbSettingsDataStore,
)

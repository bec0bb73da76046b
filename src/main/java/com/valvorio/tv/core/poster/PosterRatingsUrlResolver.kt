package com.valvorio.tv.core.poster

import com.valvorio.tv.data.local.PosterRatingsSettingsDataStore
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PosterRatingsUrlResolver @Inject constructor(
    private val posterRatingsSettingsDataStore: PosterRatingsSettingsDataStore,
)

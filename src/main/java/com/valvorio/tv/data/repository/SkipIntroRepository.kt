package com.valvorio.tv.data.repository

import com.valvorio.tv.data.local.AnimeSkipSettingsDataStore
import com.valvorio.tv.data.remote.api.AniSkipApi
import com.valvorio.tv.data.remote.api.AnimeSkipApi
import com.valvorio.tv.data.remote.api.ArmApi
import com.valvorio.tv.data.remote.api.IntroDbApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SkipIntroRepository @Inject constructor(
    private val introDbApi: IntroDbApi,
    private val aniSkipApi: AniSkipApi,
    private val animeSkipApi: AnimeSkipApi,
    private val armApi: ArmApi,
    private val animeSkipSettingsDataStore: AnimeSkipSettingsDataStore,
)

package com.valvorio.tv.data.repository

import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.local.WatchProgressPreferences
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WatchProgressRepositoryImpl @Inject constructor(
    private val watchProgressPreferences: WatchProgressPreferences,
    private val traktAuthDataStore: TraktAuthDataStore,
    private val traktProgressService: TraktProgressService,
    private val metaRepository: MetaRepository,
) : WatchProgressRepository

package com.valvorio.tv.data.repository

import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.remote.api.TraktApi
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.domain.repository.MetaRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TraktProgressService @Inject constructor(
    private val traktApi: TraktApi,
    private val traktAuthService: TraktAuthService,
    private val metaRepository: MetaRepository,
    private val traktSettingsDataStore: TraktSettingsDataStore,
) {
    /** Trakt's episode progress of one title, cached under its key. */
    data class EpisodeProgressCacheEntry(val progress: Map<Pair<Int, Int>, WatchProgress>)
}

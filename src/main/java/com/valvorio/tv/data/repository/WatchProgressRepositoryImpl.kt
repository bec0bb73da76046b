package com.valvorio.tv.data.repository

import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.local.WatchProgressPreferences
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Watch progress, kept on the device. Trakt is not connected here, so the local progress is
 * passed through as it is.
 */
@Singleton
class WatchProgressRepositoryImpl @Inject constructor(
    private val watchProgressPreferences: WatchProgressPreferences,
    private val traktAuthDataStore: TraktAuthDataStore,
    private val traktProgressService: TraktProgressService,
    private val metaRepository: MetaRepository,
) : WatchProgressRepository {
    internal val allProgress: Flow<List<WatchProgress>> = watchProgressPreferences.getAllRawProgress()

    override fun getAllProgress(): Flow<List<WatchProgress>> = allProgress

    override fun getProgress(contentId: String): Flow<WatchProgress?> = ProgressMapFlow(getAllProgress(), contentId)

    override fun getEpisodeProgress(contentId: String, season: Int, episode: Int): Flow<WatchProgress?> =
        EpisodeProgressMapFlow(getAllProgress(), contentId, season, episode)

    override fun getAllEpisodeProgress(contentId: String): Flow<Map<Pair<Int, Int>, WatchProgress>> =
        watchProgressPreferences.getAllEpisodeProgress(contentId)

    override fun getContinueWatching(): Flow<List<WatchProgress>> = InProgressFilterFlow(watchProgressPreferences.getAllProgress())

    override suspend fun saveProgress(progress: WatchProgress) = watchProgressPreferences.saveProgress(progress)

    override suspend fun markAsCompleted(progress: WatchProgress) =
        watchProgressPreferences.saveProgress(progress.copy(position = progress.duration, progressPercent = 100f))

    override suspend fun removeFromHistory(contentId: String, season: Int?, episode: Int?) =
        watchProgressPreferences.removeProgress(contentId, season, episode)
}

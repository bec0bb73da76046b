/*
 * Serves watch progress from local preferences and, while isAuthenticated is true, from
 * Trakt-backed flows as well. The switch goes through flatMapLatest, so a change of connection
 * cancels the old inner flow and starts the new one. Writes always go to local storage first and
 * then, when connected, to TraktProgressService, whose Boolean result is ignored.
 * mergeProgressLists chooses between the two sources, and hydrateMetadata with enrichWithMetadata
 * fills names and images into Trakt entries through the shared metadata flow. When connected,
 * Continue Watching keeps one entry per title and prefers the title-level entry over its episodes.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.local.WatchProgressPreferences
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Watch progress, kept on the device and, while Trakt is connected, merged with Trakt's: for the
 * same title or episode the newer entry wins, the local one on a tie, and Trakt's entries take
 * their posters from the addons. Marking watched or unwatched reaches Trakt's history too.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Singleton
class WatchProgressRepositoryImpl @Inject constructor(
    internal val watchProgressPreferences: WatchProgressPreferences,
    private val traktAuthDataStore: TraktAuthDataStore,
    internal val traktProgressService: TraktProgressService,
    private val metaRepository: MetaRepository,
) : WatchProgressRepository {
    /** A title's name and images, from the first installed addon that has it. */
    data class ContentMetadata(val name: String, val poster: String?, val backdrop: String?)

    /**
     * The SupervisorJob keeps one failed metadata lookup from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val metadata = MutableStateFlow<Map<String, ContentMetadata>>(emptyMap())
    /**
     * Holds the ids already looked up in a concurrent set, so each title is requested once for the
     * life of the repository, even when that lookup fails.
     */
    private val metadataRequested = ConcurrentHashMap.newKeySet<String>()

    internal val metadataState: Flow<Map<String, ContentMetadata>> = metadata

    /**
     * Signed out, the raw local list is served as it is; signed in, allProgressLatest drives the
     * merged flow.
     */
    internal val allProgress: Flow<List<WatchProgress>> = traktAuthDataStore.isAuthenticated.flatMapLatest { signedIn ->
        if (signedIn) flow { allProgressLatest(this, signedIn) } else watchProgressPreferences.getAllRawProgress()
    }

    /** The merged list starts from the local entries alone, before Trakt's first answer. */
    internal fun allProgressOnStart(): suspend FlowCollector<List<WatchProgress>>.() -> Unit = { emitEmptyProgress() }

    override fun getAllProgress(): Flow<List<WatchProgress>> = allProgress

    override fun getProgress(contentId: String): Flow<WatchProgress?> = ProgressMapFlow(getAllProgress(), contentId)

    override fun getEpisodeProgress(contentId: String, season: Int, episode: Int): Flow<WatchProgress?> =
        EpisodeProgressMapFlow(getAllProgress(), contentId, season, episode)

    override fun getAllEpisodeProgress(contentId: String): Flow<Map<Pair<Int, Int>, WatchProgress>> =
        traktAuthDataStore.isAuthenticated.flatMapLatest { enabled ->
            if (enabled) flow { emitEpisodeProgress(this@WatchProgressRepositoryImpl, enabled, contentId) } else watchProgressPreferences.getAllEpisodeProgress(contentId)
        }

    /**
     * Signed in, the merged list is first cut to one entry per title by latestPerTitle and then
     * passes through InProgressFilterFlow like the local list.
     */
    override fun getContinueWatching(): Flow<List<WatchProgress>> =
        traktAuthDataStore.isAuthenticated.flatMapLatest { signedIn ->
            InProgressFilterFlow(if (signedIn) allProgress.map(::latestPerTitle) else watchProgressPreferences.getAllProgress())
        }

    /**
     * An item counts as watched if either side says so; locally only an exact match of id, season
     * and episode counts, so a movie matches only entries where both are null.
     */
    override fun isWatched(contentId: String, season: Int?, episode: Int?): Flow<Boolean> =
        traktAuthDataStore.isAuthenticated.flatMapLatest { loggedIn ->
            combine(
                flow { isWatchedLatest(this, loggedIn, season, episode, contentId) },
                watchProgressPreferences.getAllRawProgress().map { list ->
                    list.any { it.contentId == contentId && it.season == season && it.episode == episode && it.isCompleted() }
                },
            ) { remote, local -> remote || local }
        }

    override suspend fun saveProgress(progress: WatchProgress) = watchProgressPreferences.saveProgress(progress)

    override suspend fun markAsCompleted(progress: WatchProgress) {
        // Completion sets the position to the duration and the percent to 100, and this same copy
        // is what Trakt receives.
        val completed = progress.copy(position = progress.duration, progressPercent = 100f)
        watchProgressPreferences.saveProgress(completed)
        // The connection state is read once at the time of the call; when not connected, only the
        // local copy is written.
        if (traktAuthDataStore.isAuthenticated.first()) traktProgressService.markAsWatched(completed)
    }

    override suspend fun removeFromHistory(contentId: String, season: Int?, episode: Int?) {
        // The local entry is removed before Trakt is called and stays removed whatever Trakt
        // answers.
        watchProgressPreferences.removeProgress(contentId, season, episode)
        if (traktAuthDataStore.isAuthenticated.first()) traktProgressService.removeFromHistory(contentId, season, episode)
    }

    /** One entry per title and episode: the newer of the two lists', the local one on a tie; newest first. */
    internal fun mergeProgressLists(remoteItems: List<WatchProgress>, localItems: List<WatchProgress>): List<WatchProgress> {
        val merged = LinkedHashMap<String, WatchProgress>()
        (localItems + remoteItems).forEach { item ->
            val key = TraktProgressService.progressKey(item.contentId, item.season, item.episode)
            val current = merged[key]
            // Local items go in first, and only a strictly newer remote item replaces one: local
            // and remote both at 1000 keep the local entry, while a remote entry at 1001 wins.
            if (current == null || item.lastWatched > current.lastWatched) merged[key] = item
        }
        return merged.values.sortedWith(LastWatchedDescendingComparator())
    }

    /** Asks the addons, once per title and newest first, for the titles that come without a poster. */
    internal fun hydrateMetadata(items: List<WatchProgress>) {
        // Only entries without a poster are considered. After sorting, distinctBy keeps each
        // title's first entry, whose season decides the type asked for, and metadataRequested.add
        // returns false for an id already requested, so no title is launched twice.
        items.filter { it.poster == null }
            .sortedWith(hydrateMetadataComparator)
            .distinctBy { it.contentId }
            .filter { metadataRequested.add(it.contentId) }
            .forEach { item ->
                scope.launch {
                    // An entry with a season is looked up as a series, otherwise as a movie.
                    val type = if (item.season != null) "series" else "movie"
                    // Takes the first result that passes isNotLoading; anything other than a
                    // Success leaves the title without metadata, and since the id is already
                    // marked requested it is not asked again.
                    val meta = (metaRepository.getMetaFromAllAddons(type, item.contentId).first(isNotLoading) as? NetworkResult.Success)?.data
                        ?: return@launch
                    // update merges with lookups finishing on other coroutines at the same time.
                    metadata.update { it + (item.contentId to ContentMetadata(meta.name, meta.poster, meta.background)) }
                }
            }
    }

    internal fun enrichWithMetadata(progress: WatchProgress, metadataMap: Map<String, ContentMetadata>): WatchProgress {
        val known = metadataMap[progress.contentId] ?: return progress
        // Only missing values are filled. A blank name, or a name equal to the content id as
        // historyProgress produces when Trakt gives no title, takes the addon's name; an existing
        // poster or backdrop is kept.
        return progress.copy(
            name = progress.name.takeUnless { it.isBlank() || it == progress.contentId } ?: known.name,
            poster = progress.poster ?: known.poster,
            backdrop = progress.backdrop ?: known.backdrop,
        )
    }

    /** Each title's own entry, else its newest episode's, newest first. */
    private fun latestPerTitle(items: List<WatchProgress>): List<WatchProgress> =
        items.groupBy { it.contentId }
            .map { (_, entries) -> entries.firstOrNull { it.season == null } ?: entries.maxBy { it.lastWatched } }
            .sortedWith(LastWatchedDescendingComparator())
}

/** The merged list of Trakt's entries, the local ones and the titles' metadata. */
internal fun allProgressCombine(
    repo: WatchProgressRepositoryImpl,
): suspend (List<WatchProgress>, List<WatchProgress>, Map<String, WatchProgressRepositoryImpl.ContentMetadata>) -> List<WatchProgress> =
    { remote, local, metadata -> repo.mergeAndEnrichProgress(remote, local, metadata) }

/*
 * Keeps Trakt's view of watch progress in state flows and lays changes that Trakt has not yet
 * answered over what observers see. A refresh fetches paused playback, the history inside the
 * window and the watched movies. It then rebuilds remoteProgress, playbackIds and watchedMovies,
 * and refetches every show whose episode history is cached. markAsWatched and removeFromHistory
 * first put an optimistic entry under the item's progress key, send the change, patch the cached
 * flows on success and then drop the entry, so a refused change does not linger. Every map and
 * optimistic entry shares the key form built by progressKey from the bare IMDb id.
 */
package com.valvorio.tv.data.repository

import android.util.Log
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.remote.api.TraktApi
import com.valvorio.tv.data.remote.dto.trakt.TraktEpisodeDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryAddRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryEpisodeAddDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryEpisodeRemoveDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryItemDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryMovieAddDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryRemoveRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistorySeasonAddDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistorySeasonRemoveDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryShowAddDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryShowRemoveDto
import com.valvorio.tv.data.remote.dto.trakt.TraktIdsDto
import com.valvorio.tv.data.remote.dto.trakt.TraktMovieDto
import com.valvorio.tv.data.remote.dto.trakt.TraktPlaybackItemDto
import com.valvorio.tv.data.remote.dto.trakt.TraktShowDto
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.domain.repository.MetaRepository
import java.io.IOException
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Trakt's side of watch progress: the paused titles and the recent history (as far back as the
 * Continue Watching window reaches), the watched movies, and each show's watched episodes, fetched
 * once a show is looked at. Marking watched or unwatched reaches Trakt's history and shows at once.
 * Titles are known to Trakt by their IMDb id; others have no Trakt progress.
 */
@Singleton
class TraktProgressService @Inject constructor(
    private val traktApi: TraktApi,
    private val traktAuthService: TraktAuthService,
    private val metaRepository: MetaRepository,
    private val traktSettingsDataStore: TraktSettingsDataStore,
) {
    /** Trakt's episode progress of one title, cached under its key. */
    data class EpisodeProgressCacheEntry(val progress: Map<Pair<Int, Int>, WatchProgress>)

    /** A change sent to Trakt and not yet answered: the progress it sets, or null when it removes. */
    data class OptimisticProgressEntry(val progress: WatchProgress?)

    /**
     * The scope runs on the Main dispatcher with a SupervisorJob, so one failed launch, such as a
     * refresh or an episode fetch, does not cancel the scope's other coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds the last refresh's paused and history entries, at most one per progress key;
     * markAsWatched and removeFromHistory patch it between refreshes.
     */
    private val remoteProgress = MutableStateFlow<List<WatchProgress>>(emptyList())
    /**
     * Maps each paused item's progress key to Trakt's playback id, which is needed to delete the
     * paused progress together with a history entry.
     */
    private val playbackIds = MutableStateFlow<Map<String, Long>>(emptyMap())
    /**
     * Holds the IMDb ids of every watched movie in the fetched history, without the window's
     * cutoff.
     */
    private val watchedMovies = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Maps a show's IMDb id to its episode progress; a show enters only once it is fetched, and
     * every refresh refetches all shows already present.
     */
    private val episodeProgressCache = MutableStateFlow<Map<String, EpisodeProgressCacheEntry>>(emptyMap())
    /**
     * Holds pending changes by progress key; each entry lives from just before its request until
     * after Trakt answers, whether the request succeeded or not.
     */
    private val optimisticProgress = MutableStateFlow<Map<String, OptimisticProgressEntry>>(emptyMap())
    /**
     * There is one buffered slot: tryEmit succeeds while the slot is free and returns false once a
     * request is already waiting, and that waiting refresh covers the new request.
     */
    private val refreshRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** How many days back the history reaches; 0 reaches all of it. */
    @Volatile
    var continueWatchingWindowDays: Int = TraktSettingsDataStore.DEFAULT_DAYS_CAP

    /** Refreshes failed in a row; each doubles the wait before the next one is allowed. */
    @Volatile
    var refreshFailures = 0
        private set

    /**
     * Wall-clock millis before which an unforced requestRefresh is refused; 0 lets any request
     * through.
     */
    @Volatile
    var nextRefreshAllowedAt = 0L
        private set

    init {
        // onEach sees every value of the setting, the first one included, while drop(1) keeps that
        // first value from forcing a refresh, so only later changes of the window refetch.
        scope.launch {
            traktSettingsDataStore.continueWatchingDaysCap
                .onEach(continueWatchingWindowDaysUpdater())
                .drop(1)
                .collect { requestRefresh(force = true) }
        }
        // The current value of isAuthenticated is dropped and later values are mapped to Unit, so
        // only a change of connection triggers a refresh beyond the explicit requests.
        scope.launch {
            // Once at start, on each request, and whenever Trakt is connected or disconnected.
            merge(refreshRequests.onStart(emitInitialRefresh), traktAuthService.isAuthenticated.drop(1).map { })
                .collect(remoteSnapshotRefresher())
        }
    }

    /** Asks for a refresh; while a failed one backs off, only a [force]d request runs. */
    fun requestRefresh(force: Boolean = false): Boolean {
        // Example: after two failures nextRefreshAllowedAt is now plus 60 s, so an unforced call
        // within that minute returns false without emitting.
        if (!force && System.currentTimeMillis() < nextRefreshAllowedAt) return false
        return refreshRequests.tryEmit(Unit)
    }

    /**
     * Success resets both fields; each failure waits 30 s doubled per earlier failure, capped at
     * 30 minutes. Failures 1, 2 and 3 wait 30, 60 and 120 s; the 7th gives 30 s shl 6 = 1,920 s,
     * which is cut to 1,800 s, and the shift is held at 6 however many failures pile up.
     */
    internal fun updateRefreshBackoff(success: Boolean) {
        if (success) {
            refreshFailures = 0
            nextRefreshAllowedAt = 0L
        } else {
            refreshFailures++
            val backoff = (BASE_BACKOFF_MS shl (refreshFailures - 1).coerceAtMost(MAX_BACKOFF_SHIFT)).coerceAtMost(MAX_BACKOFF_MS)
            nextRefreshAllowedAt = System.currentTimeMillis() + backoff
        }
    }

    /** Playback progress and recent history, newest first; changes sent and not yet answered show at once. */
    fun observeAllProgress(): Flow<List<WatchProgress>> =
        combine(remoteProgress, optimisticProgress) { remote, optimistic ->
            val byKey = remote.associateByTo(LinkedHashMap()) { progressKey(it.contentId, it.season, it.episode) }
            // Optimistic entries replace the remote entry under the same key or add a new one, and
            // a null entry hides it. Example: a pending removal under tt1:1:2 drops that episode
            // even though the last refresh still lists it.
            optimistic.forEach { (key, entry) -> if (entry.progress == null) byKey.remove(key) else byKey[key] = entry.progress }
            // The merged map is sorted again because added keys land at the end of the
            // LinkedHashMap.
            byKey.values.sortedWith(observeAllProgressComparator)
        }

    /** A show's watched episodes by season and episode, fetched the first time it is asked for. */
    fun observeEpisodeProgress(contentId: String): Flow<Map<Pair<Int, Int>, WatchProgress>> {
        // Titles without an IMDb id never have Trakt episode progress, so they get one empty map
        // and nothing is fetched.
        val cacheKey = traktId(contentId) ?: return flowOf(emptyMap())
        // Each start of collection launches episodeSnapshotEnsurer in the service scope, so that
        // work is not tied to the lifetime of the collector.
        return combine(EpisodeProgressCacheFlow(episodeProgressCache, cacheKey), optimisticProgress) { cached, optimistic ->
            cached.toMutableMap().apply {
                // Only optimistic entries for this show's episodes apply; keys that don't parse,
                // keys of another show and single-part movie keys are skipped.
                optimistic.forEach { (key, entry) ->
                    val (id, season, episode) = parseProgressKey(key) ?: return@forEach
                    if (id != cacheKey || season == null || episode == null) return@forEach
                    if (entry.progress == null) remove(season to episode) else put(season to episode, entry.progress)
                }
            }
        }.onStart { scope.launch(block = episodeSnapshotEnsurer(cacheKey)) }
    }

    /**
     * Non-IMDb ids fall back to the raw content id as the key given to movieWatchedResolver.
     */
    fun observeMovieWatched(contentId: String): Flow<Boolean> =
        combine(watchedMovies, optimisticProgress, movieWatchedResolver(contentId, traktId(contentId) ?: contentId))

    /** Fetches a show's watched episodes unless they are cached already; [force] fetches them again. */
    suspend fun ensureEpisodeProgressSnapshot(cacheKey: String, force: Boolean) {
        // An unforced call does nothing once the show has an entry, even an empty one; a forced
        // call always refetches.
        if (!force && cacheKey in episodeProgressCache.value) return
        val history = try {
            // The literal "me" stands for the connected Trakt user; this asks for that user's
            // history of this one show, up to SHOW_HISTORY_LIMIT items.
            fetchList { traktApi.getShowHistory(it, "me", cacheKey, SHOW_HISTORY_LIMIT) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling the caller still stops the fetch instead
            // of being logged as a failed fetch.
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Failed to fetch the episode history of $cacheKey", e)
            // On failure the cache is left as it was, so a show never fetched stays absent and the
            // next unforced call tries again.
            return
        }
        // The !! cannot fail, because historyProgress with no movie returns only entries with both
        // season and number set. Entries of another show are dropped, and repeated watches of one
        // episode keep the newest: watches at 1000 and 5000 ms keep 5000.
        val progress = history.mapNotNull { item ->
            historyProgress(item.watchedAt, null, item.show, item.episode)?.takeIf { it.contentId == cacheKey }
        }.groupBy { it.season!! to it.episode!! }.mapValues { (_, watches) -> watches.maxBy { it.lastWatched } }
        // update merges into the current map, so entries written for other shows in the meantime
        // are kept.
        episodeProgressCache.update { it + (cacheKey to EpisodeProgressCacheEntry(progress)) }
    }

    /** Fetches the paused titles, the history in the window and the watched movies; throws when Trakt fails. */
    internal suspend fun refreshRemoteSnapshot() {
        // When disconnected, all state, pending changes included, is cleared without any request,
        // so nothing from the previous connection stays visible.
        if (!traktAuthService.isAuthenticated()) {
            remoteProgress.value = emptyList()
            playbackIds.value = emptyMap()
            watchedMovies.value = emptySet()
            episodeProgressCache.value = emptyMap()
            optimisticProgress.value = emptyMap()
            return
        }
        // A window of 0 means no cutoff; 30 days gives now minus 2,592,000 s.
        val cutoff = continueWatchingWindowDays.takeIf { it > 0 }?.let { Instant.now().minusSeconds(it * SECONDS_PER_DAY) }
        // All three fetches run before any state is written, so a failing fetch throws and leaves
        // the previous snapshot whole.
        val playback = fetchList { traktApi.getPlayback(it) }
        val episodes = fetchList { traktApi.getHistory(it, "episodes", cutoff?.toString(), HISTORY_LIMIT) }
        // Movies are fetched without the cutoff so watchedMovies covers the whole history; only
        // their progress entries are cut to the window below.
        val movies = fetchList { traktApi.getHistory(it, "movies", null, HISTORY_LIMIT) }
        // historyProgress drops entries with an unparseable time, a missing IMDb id, or a missing
        // season or episode number.
        val watches = (episodes + movies).mapNotNull { historyProgress(it.watchedAt, it.movie, it.show, it.episode) }
            .filter { cutoff == null || it.lastWatched >= cutoff.toEpochMilli() }
            .sortedWith(refreshRemoteSnapshotComparator)
        val paused = playback.mapNotNull { it.toProgress() }.sortedWith(refreshRemoteSnapshotComparator)
        // A paused entry and a watched entry of the same item share a key; distinctBy keeps
        // whichever sorts first under refreshRemoteSnapshotComparator.
        remoteProgress.value = (paused + watches).sortedWith(refreshRemoteSnapshotComparator)
            .distinctBy { progressKey(it.contentId, it.season, it.episode) }
        // The keys match remoteProgress exactly, so removeFromHistory finds a playback id by the
        // same progress key; items without an id are left out.
        playbackIds.value = playback.mapNotNull { item ->
            val progress = item.toProgress() ?: return@mapNotNull null
            item.id?.let { progressKey(progress.contentId, progress.season, progress.episode) to it }
        }.toMap()
        watchedMovies.value = movies.mapNotNull { it.movie?.ids?.imdb }.toSet()
        // Shows are refetched one after another; a show whose fetch fails is logged inside the
        // call and keeps its old entry without failing the refresh.
        episodeProgressCache.value.keys.forEach { ensureEpisodeProgressSnapshot(it, force = true) }
    }

    /** Adds the movie or episode of [progress] to Trakt's history, watched at its lastWatched. */
    suspend fun markAsWatched(progress: WatchProgress): Boolean {
        // Non-IMDb titles return false with no request and no change of state.
        val id = traktId(progress.contentId) ?: return false
        val season = progress.season
        val episode = progress.episode
        // The key uses the bare IMDb id. Example: contentId tt1:1:2 with season 1 and episode 2
        // gives tt1:1:2, and a movie tt1 gives tt1, matching the keys of refreshed entries.
        val key = progressKey(id, season, episode)
        val watched = progress.copy(contentId = id)
        // The optimistic entry makes the change visible through the observe methods before Trakt
        // answers.
        optimisticProgress.update { it + (key to OptimisticProgressEntry(watched)) }
        // Trakt receives lastWatched as an ISO-8601 UTC instant.
        val watchedAt = Instant.ofEpochMilli(progress.lastWatched).toString()
        // An episode entry needs both season and episode; if either is null the title is sent as a
        // movie.
        val body = if (season != null && episode != null) {
            TraktHistoryAddRequestDto(
                shows = listOf(
                    TraktHistoryShowAddDto(
                        ids = TraktIdsDto(imdb = id),
                        seasons = listOf(TraktHistorySeasonAddDto(number = season, episodes = listOf(TraktHistoryEpisodeAddDto(number = episode, watchedAt = watchedAt)))),
                    ),
                ),
            )
        } else {
            TraktHistoryAddRequestDto(movies = listOf(TraktHistoryMovieAddDto(ids = TraktIdsDto(imdb = id), watchedAt = watchedAt)))
        }
        val sent = send { traktApi.addToHistory(it, body) }
        if (sent) {
            // On success the watch goes to the front of remoteProgress, replacing any entry under
            // its key, so it still shows after the optimistic entry is removed.
            remoteProgress.update { list -> listOf(watched) + list.filterNot { progressKey(it.contentId, it.season, it.episode) == key } }
            if (season == null || episode == null) watchedMovies.update { it + id }
            // Only a show that is already cached is patched; an uncached show is fetched whole
            // when it is first observed.
            episodeProgressCache.update { cache ->
                val entry = cache[id] ?: return@update cache
                if (season == null || episode == null) cache else cache + (id to EpisodeProgressCacheEntry(entry.progress + ((season to episode) to watched)))
            }
        }
        // The optimistic entry is removed whether or not Trakt accepted the change; on failure the
        // view falls back to the unchanged remote state.
        optimisticProgress.update { it - key }
        return sent
    }

    /** Takes the movie, or one episode, out of Trakt's history, and its paused progress with it. */
    suspend fun removeFromHistory(contentId: String, season: Int?, episode: Int?): Boolean {
        val id = traktId(contentId) ?: return false
        val key = progressKey(id, season, episode)
        // A null entry hides the item at once in every observe method.
        optimisticProgress.update { it + (key to OptimisticProgressEntry(null)) }
        val body = if (season != null && episode != null) {
            TraktHistoryRemoveRequestDto(
                shows = listOf(
                    TraktHistoryShowRemoveDto(
                        ids = TraktIdsDto(imdb = id),
                        seasons = listOf(TraktHistorySeasonRemoveDto(season, listOf(TraktHistoryEpisodeRemoveDto(episode)))),
                    ),
                ),
            )
        } else {
            TraktHistoryRemoveRequestDto(movies = listOf(TraktMovieDto(ids = TraktIdsDto(imdb = id))))
        }
        // The playback id is read before the request and is null when the item has no paused
        // progress on Trakt.
        val playbackId = playbackIds.value[key]
        // Because && short-circuits, the paused progress is deleted only after the history removal
        // succeeded, and no second call is made without a playback id.
        val sent = send { traktApi.removeFromHistory(it, body) } &&
            (playbackId == null || send { traktApi.removePlayback(it, playbackId) })
        if (sent) {
            // Local state changes only when every call succeeded.
            remoteProgress.update { list -> list.filterNot { progressKey(it.contentId, it.season, it.episode) == key } }
            playbackIds.update { it - key }
            if (season == null || episode == null) watchedMovies.update { it - id }
            episodeProgressCache.update { cache ->
                val entry = cache[id] ?: return@update cache
                if (season == null || episode == null) cache else cache + (id to EpisodeProgressCacheEntry(entry.progress - (season to episode)))
            }
        }
        optimisticProgress.update { it - key }
        return sent
    }

    private suspend fun <T> fetchList(call: suspend (String) -> Response<List<T>>): List<T> {
        // A null response is treated as not connected; both failure cases throw IOException, so
        // refreshRemoteSnapshot stops before writing any state.
        val response = traktAuthService.executeAuthorizedRequest(call) ?: throw IOException("Trakt is not connected")
        if (!response.isSuccessful) throw IOException("Trakt answered HTTP ${response.code()}")
        // A successful answer without a body counts as an empty list.
        return response.body().orEmpty()
    }

    /**
     * Returns true only for a 2xx response; a null response, an HTTP error or any exception other
     * than cancellation gives false.
     */
    private suspend fun <T> send(call: suspend (String) -> Response<T>): Boolean = try {
        traktAuthService.executeAuthorizedRequest(call)?.isSuccessful == true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w(TAG, "Trakt call failed", e)
        false
    }

    /**
     * Paused items take pausedAt as their time and Trakt's percent in place of the completed 100,
     * or 0 when the percent is missing.
     */
    private fun TraktPlaybackItemDto.toProgress(): WatchProgress? =
        historyProgress(pausedAt, movie, show, episode)?.copy(progressPercent = progress ?: 0f)

    /** A watch of a movie, or of a show's episode, as completed progress under the title's IMDb id. */
    private fun historyProgress(at: String?, movie: TraktMovieDto?, show: TraktShowDto?, episode: TraktEpisodeDto?): WatchProgress? {
        // A missing or unparseable timestamp drops the item.
        val watchedAt = at?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() } ?: return null
        // The movie is checked before the show fields, and its name falls back to the id when
        // Trakt gives no title.
        if (movie != null) {
            val id = movie.ids?.imdb ?: return null
            return WatchProgress(id, movie.title ?: id, null, null, id, null, null, null, 0, 0, watchedAt, 100f)
        }
        // An episode needs the show's IMDb id, its season and its number; if any is missing the
        // item is dropped.
        val id = show?.ids?.imdb ?: return null
        val season = episode?.season ?: return null
        val number = episode.number ?: return null
        return WatchProgress(id, show.title ?: id, null, null, "$id:$season:$number", season, number, episode.title, 0, 0, watchedAt, 100f)
    }

    companion object {
        private const val TAG = "TraktProgressSvc"
        /**
         * Sent as the limit of each history request.
         */
        private const val HISTORY_LIMIT = 1000
        private const val SHOW_HISTORY_LIMIT = 1000
        private const val SECONDS_PER_DAY = 24 * 60 * 60L
        private const val BASE_BACKOFF_MS = 30_000L
        private const val MAX_BACKOFF_MS = 30 * 60_000L
        private const val MAX_BACKOFF_SHIFT = 6

        /** The IMDb id Trakt knows a title by: the content id before any ":season:episode", when it is one. */
        fun traktId(contentId: String): String? = contentId.substringBefore(':').takeIf { it.startsWith("tt") }

        /**
         * Builds the key shared by every map and by the optimistic entries:
         * contentId:season:episode when both are set, else the bare id, such as tt1:2:5 or tt1.
         */
        internal fun progressKey(contentId: String, season: Int?, episode: Int?): String =
            if (season != null && episode != null) "$contentId:$season:$episode" else contentId

        /**
         * Reverses progressKey: one part is a title key and three parts are an episode key. Any
         * other count, or a season or episode that isn't a number, gives null, so a key whose id
         * itself holds a colon does not parse.
         */
        private fun parseProgressKey(key: String): Triple<String, Int?, Int?>? {
            val parts = key.split(':')
            return when (parts.size) {
                1 -> Triple(parts[0], null, null)
                3 -> Triple(parts[0], parts[1].toIntOrNull() ?: return null, parts[2].toIntOrNull() ?: return null)
                else -> null
            }
        }
    }
}

/*
 * fetchSnapshot asks Trakt for recommendations, popular lists and the chosen lists' items, then
 * hydrates each title through the addons; ensureFresh stores the result. The store's snapshot and
 * its dismissed keys are then combined into snapshotState. Dismissing only adds a key to the store
 * and tells Trakt, so the shown state changes without a new fetch. refreshMutex keeps two fetches
 * from overlapping.
 */
package com.valvorio.tv.data.repository

import android.util.Log
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.local.TraktDiscoverySnapshotStore
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.remote.api.TraktApi
import com.valvorio.tv.data.remote.dto.trakt.TraktMovieDto
import com.valvorio.tv.data.remote.dto.trakt.TraktShowDto
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.PosterShape
import com.valvorio.tv.domain.repository.MetaRepository
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import retrofit2.Response

/**
 * What Trakt offers Home for the connected user: the recommended movies and shows, the popular
 * lists, and the items of the lists chosen in the Trakt settings. username is the account it was
 * fetched for (empty when its name is unknown), null while none is connected; fetchedAt is in epoch milliseconds; popularListItems
 * is keyed by the lists' option keys.
 */
data class TraktDiscoverySnapshot(
    val username: String? = null,
    val fetchedAt: Long = 0L,
    val recommendationMovieItems: List<MetaPreview> = emptyList(),
    val recommendationShowItems: List<MetaPreview> = emptyList(),
    val recommendationRefsByStatusKey: Map<String, TraktRecommendationRef> = emptyMap(),
    val popularLists: List<TraktPopularListOption> = emptyList(),
    val popularListItems: Map<String, List<MetaPreview>> = emptyMap(),
)

/**
 * Keeps the discovery snapshot: fetched from Trakt when connected and stale (or when asked), kept in
 * [TraktDiscoverySnapshotStore], and shown without the recommendations the user dismissed. Titles
 * take their posters and texts from the installed addons that have them.
 */
@Singleton
class TraktDiscoveryService @Inject constructor(
    private val traktApi: TraktApi,
    private val traktAuthService: TraktAuthService,
    private val metaRepository: MetaRepository,
    private val traktSettingsDataStore: TraktSettingsDataStore,
    private val posterRatingsUrlResolver: PosterRatingsUrlResolver,
    private val snapshotStore: TraktDiscoverySnapshotStore,
) {
    /**
     * Lives as long as the singleton. SupervisorJob keeps a failure in one launched collector from
     * cancelling the other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val refreshMutex = Mutex()

    /** The stored snapshot less the dismissed recommendations. */
    val snapshotState = MutableStateFlow(TraktDiscoverySnapshot())

    val isConnected: Flow<Boolean> = traktAuthService.isAuthenticated

    init {
        scope.launch {
            // combine waits until both store flows have emitted once, then refilters on each
            // change of either.
            combine(snapshotStore.snapshot, snapshotStore.dismissedRecommendationKeys) { snapshot, dismissed -> filterDismissed(snapshot, dismissed) }
                .collect(SnapshotStateCollector(this@TraktDiscoveryService))
        }
        // Connecting fetches a snapshot when the stored one is stale; disconnecting clears it.
        scope.launch { traktAuthService.isAuthenticated.collect { refreshSnapshot() } }
    }

    /**
     * fetchSnapshot builds this key from a Ref's IMDb id and type, and dismissRecommendation
     * builds it from a MetaPreview's id and apiType. Both must therefore name the same title the
     * same way.
     */
    fun recommendationStatusKey(id: String, apiType: String): String = "$apiType:$id"

    /**
     * Fetches a new snapshot when [force]d, or when the stored one is older than six hours, belongs
     * to another account or lacks a chosen popular list. Throws when Trakt fails.
     */
    suspend fun ensureFresh(force: Boolean) = refreshMutex.withLock {
        val state = traktAuthService.authState.first()
        val stored = snapshotStore.snapshot.first()
        if (!state.isAuthenticated) {
            // When disconnected, a non-empty store is cleared. Comparing with a default snapshot
            // skips the write when the store is already empty.
            if (stored != TraktDiscoverySnapshot()) snapshotStore.clear()
            return@withLock
        }
        val preferences = traktSettingsDataStore.catalogPreferences.first()
        // Freshness needs all three: the same account, an age under six hours, and every chosen
        // popular list either fetched or no longer among the stored lists. With "u/l" chosen and
        // listed but missing from popularListItems, the snapshot is stale.
        val fresh = stored.username == state.username &&
            System.currentTimeMillis() - stored.fetchedAt < MAX_AGE_MS &&
            preferences.popularListKeys.all { it in stored.popularListItems || stored.popularLists.none { list -> list.key == it } }
        if (fresh && !force) return@withLock
        // A throwing fetch leaves the stored snapshot untouched and propagates out of ensureFresh.
        snapshotStore.save(fetchSnapshot(state.username, preferences.popularListKeys))
    }

    /** Hides a recommendation here at once, and tells Trakt not to recommend it again. */
    suspend fun dismissRecommendation(item: MetaPreview) {
        val key = recommendationStatusKey(item.id, item.apiType)
        val ref = snapshotState.value.recommendationRefsByStatusKey[key]
        // The key is stored before Trakt is told, so the title drops out of snapshotState even
        // when the call below fails or no ref exists for it.
        snapshotStore.addDismissedRecommendationKey(key)
        try {
            // Without a ref, as for titles not among the fetched recommendations, no request is
            // sent. A refused answer is not checked, and a thrown one is only logged.
            ref?.let { traktAuthService.executeAuthorizedRequest { auth -> traktApi.hideRecommendation(auth, it.type, it.pathId) } }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("TraktDiscovery", "Failed to hide the recommendation $key on Trakt", e)
        }
    }

    private suspend fun fetchSnapshot(username: String?, chosenListKeys: List<String>): TraktDiscoverySnapshot = coroutineScope {
        // Limits the addon lookups across all titles to six at a time.
        val semaphore = Semaphore(HYDRATE_PARALLELISM)
        // Both recommendation requests start at once and run while the popular lists are fetched
        // on this coroutine. Any fetch that throws cancels its siblings and fails the whole
        // snapshot.
        val movies = async { fetch { traktApi.getRecommendations(it, "movies", RECOMMENDATION_LIMIT) }.mapNotNull { it.movie } }
        val shows = async { fetch { traktApi.getRecommendations(it, "shows", RECOMMENDATION_LIMIT) }.mapNotNull { it.show } }
        // A list is dropped when it has no user slug or name, or no list slug or Trakt id. Its key
        // joins the two ids, e.g. user "u" and list "l" give "u/l".
        val lists = fetch { traktApi.getPopularLists(it, POPULAR_LIST_LIMIT) }.mapNotNull { item ->
            val userId = item.user?.ids?.slug ?: item.user?.username ?: return@mapNotNull null
            val listId = item.list?.ids?.slug ?: item.list?.ids?.trakt?.toString() ?: return@mapNotNull null
            TraktPopularListOption(
                key = "$userId/$listId",
                userId = userId,
                listId = listId,
                catalogIdBase = "trakt_list_${userId}_$listId",
                title = item.list?.name ?: listId,
                itemCount = item.list?.itemCount ?: 0,
            )
        }
        // Items are fetched only for the chosen lists, each list in its own coroutine. Movies come
        // first, then shows, merged and sorted by rank with unranked entries last.
        val listItems = lists.filter { it.key in chosenListKeys }.map { list ->
            async {
                val entries = listOf("movie", "show").flatMap { type -> fetch { traktApi.getUserListItems(it, list.userId, list.listId, type) } }
                    .sortedBy { it.rank ?: Int.MAX_VALUE }
                // An entry that is neither a movie nor a show, or that lacks an IMDb id, is
                // dropped.
                list.key to entries.mapNotNull { entry -> entry.movie?.let { Ref(it) } ?: entry.show?.let { Ref(it) } }
            }
        }.awaitAll()
        val movieRefs = movies.await().mapNotNull { Ref(it) }
        val showRefs = shows.await().mapNotNull { Ref(it) }
        // distinct merges a title named in several places only when all of its Ref fields match.
        // Each title is then looked up once, and the map below serves recommendations and lists
        // alike.
        val hydrated = (movieRefs + showRefs + listItems.flatMap { it.second }).distinct()
            .map { ref -> async { semaphore.withPermit { ref to hydrate(ref) } } }.awaitAll().toMap()
        TraktDiscoverySnapshot(
            username = username.orEmpty(),
            fetchedAt = System.currentTimeMillis(),
            recommendationMovieItems = movieRefs.mapNotNull(hydrated::get),
            recommendationShowItems = showRefs.mapNotNull(hydrated::get),
            recommendationRefsByStatusKey = (movieRefs + showRefs).associate { ref ->
                val key = recommendationStatusKey(ref.imdbId, ref.type.apiValue)
                // The hide target keeps Trakt's plural type and the Ref's path id for
                // dismissRecommendation.
                key to TraktRecommendationRef(key, if (ref.type == ContentType.MOVIE) "movies" else "shows", ref.pathId)
            },
            popularLists = lists,
            popularListItems = listItems.associate { (key, refs) -> key to refs.mapNotNull(hydrated::get) },
        )
    }

    /** The title as its first installed addon describes it, else as Trakt names it. */
    private suspend fun hydrate(ref: Ref): MetaPreview {
        // Waits for the first result that isNotLoading accepts. Any result other than
        // NetworkResult.Success falls back to Trakt's title and year.
        val meta = (metaRepository.getMetaFromAllAddons(ref.type.apiValue, ref.imdbId).first { it.isNotLoading() } as? NetworkResult.Success)?.data
        return MetaPreview(
            id = ref.imdbId,
            type = ref.type,
            name = meta?.name ?: ref.title,
            poster = meta?.poster,
            posterShape = PosterShape.POSTER,
            background = meta?.background,
            logo = null,
            description = meta?.description,
            releaseInfo = meta?.releaseInfo ?: ref.year?.toString(),
            imdbRating = meta?.imdbRating,
            genres = meta?.genres.orEmpty(),
        )
    }

    private suspend fun <T> fetch(call: suspend (String) -> Response<List<T>>): List<T> {
        // A disconnected account or a refused answer throws IOException, which fails fetchSnapshot
        // as a whole. A missing body counts as an empty list.
        val response = traktAuthService.executeAuthorizedRequest(call) ?: throw IOException("Trakt is not connected")
        if (!response.isSuccessful) throw IOException("Trakt answered HTTP ${response.code()}")
        return response.body().orEmpty()
    }

    /** A title Trakt named: its IMDb id, and the id its recommendation is hidden by. */
    private data class Ref(val imdbId: String, val type: ContentType, val title: String, val year: Int?, val pathId: String) {
        companion object {
            /**
             * No IMDb id means no Ref. A missing Trakt id makes the IMDb id serve as the path id.
             */
            operator fun invoke(movie: TraktMovieDto): Ref? = movie.ids?.imdb?.let {
                Ref(it, ContentType.MOVIE, movie.title ?: it, movie.year, movie.ids?.trakt?.toString() ?: it)
            }

            operator fun invoke(show: TraktShowDto): Ref? = show.ids?.imdb?.let {
                Ref(it, ContentType.SERIES, show.title ?: it, show.year, show.ids?.trakt?.toString() ?: it)
            }
        }
    }

    private companion object {
        /**
         * Six hours in milliseconds, 21,600,000.
         */
        const val MAX_AGE_MS = 6 * 60 * 60 * 1000L
        const val RECOMMENDATION_LIMIT = 20
        const val POPULAR_LIST_LIMIT = 20
        const val HYDRATE_PARALLELISM = 6
    }
}

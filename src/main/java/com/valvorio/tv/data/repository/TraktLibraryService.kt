/*
 * refresh reads the account's personal lists, fetches the watchlist and every personal list at
 * once, and looks each entry's title up through the addons. It then replaces the snapshot in a
 * single assignment. The public flows all derive from that snapshot through current. Each change
 * sends its request through authorized and then runs a full refresh rather than editing the
 * snapshot. refreshMutex keeps refreshes from overlapping, and isSyncing is true while one runs.
 */
package com.valvorio.tv.data.repository

import android.util.Log
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.data.remote.api.TraktApi
import com.valvorio.tv.data.remote.dto.trakt.TraktCreateOrUpdateListRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktIdsDto
import com.valvorio.tv.data.remote.dto.trakt.TraktListItemDto
import com.valvorio.tv.data.remote.dto.trakt.TraktListItemsMutationRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktListMovieRequestItemDto
import com.valvorio.tv.data.remote.dto.trakt.TraktListShowRequestItemDto
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.TraktListPrivacy
import com.valvorio.tv.domain.repository.MetaRepository
import java.io.IOException
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import retrofit2.Response

/**
 * The connected Trakt account's library: its watchlist and personal lists with their items, kept as
 * one snapshot, fetched when first observed for an account and again after each change made here. Titles take their
 * names and posters from the installed addons that have them.
 */
@Singleton
class TraktLibraryService @Inject constructor(
    internal val traktApi: TraktApi,
    private val traktAuthService: TraktAuthService,
    private val metaRepository: MetaRepository,
) {
    /**
     * The lists, the watchlist first and then the personal lists in the user's order; an entry per
     * list that holds a title (listing that list's key, with its rank there), each list's in its
     * order; the keys of the lists that hold each title, by "type:id"; and the account they were
     * fetched for (empty when its name is unknown), null before any.
     */
    data class Snapshot(
        val username: String? = null,
        val listTabs: List<LibraryListTab> = emptyList(),
        val items: List<LibraryEntry> = emptyList(),
        val membershipByContent: Map<String, Set<String>> = emptyMap(),
    )

    private val refreshMutex = Mutex()
    /**
     * Written only by refresh, as a whole new value, so collectors never see a half-built
     * snapshot.
     */
    private val snapshot = MutableStateFlow(Snapshot())
    /**
     * Addon lookups by "type:id", kept across refreshes, so a title whose lookup returned a Meta
     * is not asked again.
     */
    private val metas = mutableMapOf<String, Meta?>()

    /** The snapshot, fetched as it is collected when it is not the connected account's yet. */
    private val current: Flow<Snapshot> = snapshot.onStart {
        /**
         * Runs for each new collector before the snapshot's values. A failure is only logged, so
         * the collector still receives the current snapshot.
         */
        try {
            refresh(onlyForAnother = true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Failed to fetch the Trakt lists", e)
        }
    }

    val isSyncing = MutableStateFlow(false)
    val listTabs: Flow<List<LibraryListTab>> = ObserveListTabsFlow(current)
    val items: Flow<List<LibraryEntry>> = current.map { it.items }

    fun membership(itemId: String, itemType: String): Flow<Set<String>> = ObserveMembershipMap(current, contentKey(itemId, itemType))

    /**
     * Fetches the lists and their items again, or [onlyForAnother] account than the snapshot's;
     * throws when Trakt fails, the snapshot left as it was.
     */
    suspend fun refresh(onlyForAnother: Boolean = false) = refreshMutex.withLock {
        val username = traktAuthService.authState.first().username.orEmpty()
        // An unknown user name compares as empty. With onlyForAnother, a snapshot already fetched
        // for an unnamed account is therefore kept.
        if (onlyForAnother && snapshot.value.username == username) return@withLock
        isSyncing.value = true
        try {
            // A personal tab's key is "list:" plus its Trakt id, else its slug. setListMembership,
            // updateList, deleteList and moveList find tabs by this key.
            val personal = authorized { traktApi.getUserLists(it, "me") }.orEmpty().map { list ->
                LibraryListTab(
                    "list:${list.ids?.trakt ?: list.ids?.slug}",
                    list.name.orEmpty(),
                    LibraryListTab.Type.PERSONAL,
                    list.ids?.trakt,
                    list.ids?.slug,
                    list.description,
                    TraktListPrivacy.entries.firstOrNull { it.apiValue == list.privacy },
                )
            }
            val semaphore = Semaphore(PARALLELISM)
            // All the watchlist and list fetches run at once. The semaphore is handed to the
            // personal-list fetches and then caps the addon lookups at four at a time. A thrown
            // failure cancels the rest and skips the assignment below.
            val entries = coroutineScope {
                val watchlist = async { fetchWatchlistEntries() }
                (listOf(watchlist) + personal.map { async { fetchPersonalListEntries(semaphore, it) } }).awaitAll()
                    .flatMap { it.second }
                    .map { async { semaphore.withPermit { it.withMeta() } } }.awaitAll()
            }
            // A title in the watchlist and in list:7 has one entry per list, and the grouping
            // gives it the set {watchlist, list:7}.
            snapshot.value = Snapshot(
                username,
                listOf(LibraryListTab(WATCHLIST_KEY, "Watchlist", LibraryListTab.Type.WATCHLIST)) + personal,
                entries,
                entries.groupBy { contentKey(it.id, it.type) }.mapValues { (_, listed) -> listed.flatMap { it.listKeys }.toSet() },
            )
        } finally {
            // Reset even when a fetch throws, so the flag never stays on after a failure.
            isSyncing.value = false
        }
    }

    internal suspend fun fetchPersonalListItems(listId: String, type: String, tabKey: String): List<LibraryEntry> =
        authorized { traktApi.getUserListItems(it, "me", listId, type) }.orEmpty().mapNotNull { it.toEntry(tabKey) }

    /** Puts the title in each list whose key maps to true and takes it out of each that maps to false. */
    suspend fun setListMembership(entry: LibraryEntry, membership: Map<String, Boolean>) {
        val ids = TraktIdsDto(imdb = entry.id)
        // One body serves every list. The title goes as a movie when its type equals the movie
        // apiValue, otherwise as a show, and is identified only by its IMDb id.
        val body = if (entry.type == ContentType.MOVIE.apiValue) {
            TraktListItemsMutationRequestDto(movies = listOf(TraktListMovieRequestItemDto(ids = ids)))
        } else {
            TraktListItemsMutationRequestDto(shows = listOf(TraktListShowRequestItemDto(ids = ids)))
        }
        // Keys not among the current tabs are skipped. Each change is its own request, so a
        // refusal throws at that key, leaving earlier changes applied and skipping the refresh.
        membership.forEach { (key, add) ->
            val tab = snapshot.value.listTabs.firstOrNull { it.key == key } ?: return@forEach
            authorized {
                when {
                    tab.type == LibraryListTab.Type.WATCHLIST && add -> traktApi.addToWatchlist(it, body)
                    tab.type == LibraryListTab.Type.WATCHLIST -> traktApi.removeFromWatchlist(it, body)
                    add -> traktApi.addUserListItems(it, "me", tab.listId, body)
                    else -> traktApi.removeUserListItems(it, "me", tab.listId, body)
                }
            }
        }
        // A single refresh after all the changes rebuilds the membership sets from Trakt.
        refresh()
    }

    suspend fun createList(name: String, description: String, privacy: TraktListPrivacy) {
        authorized { traktApi.createUserList(it, "me", TraktCreateOrUpdateListRequestDto(name, description, privacy.apiValue)) }
        refresh()
    }

    suspend fun updateList(key: String, name: String, description: String, privacy: TraktListPrivacy) {
        // personalList throws NoSuchElementException, before any request, when the key is not a
        // personal tab.
        val update = UpdatePersonalListResponse(this, personalList(key).listId, name, description, privacy)
        authorized { update(it) }
        refresh()
    }

    suspend fun deleteList(key: String) {
        val listId = personalList(key).listId
        authorized { deletePersonalListResponse(it, listId) }
        refresh()
    }

    /** Moves the personal list [key] [offset] places along the lists (up when negative), where there is room. */
    suspend fun moveList(key: String, offset: Int) {
        // Only personal lists are reordered; refresh always puts the watchlist tab first.
        val lists = snapshot.value.listTabs.filter { it.type == LibraryListTab.Type.PERSONAL }.toMutableList()
        val from = lists.indexOfFirst { it.key == key }
        // With lists [A, B, C], moving C by -1 takes it from index 2 to 1, giving [A, C, B]. A
        // target outside 0..2, or an unknown key, changes nothing.
        if (from < 0 || from + offset !in lists.indices) return
        lists.add(from + offset, lists.removeAt(from))
        // Lists without a Trakt id are left out of the order that is sent.
        val reorder = ReorderPersonalListsResponse(this, lists.mapNotNull { it.traktListId })
        authorized { reorder(it) }
        refresh()
    }

    private fun personalList(key: String): LibraryListTab =
        snapshot.value.listTabs.first { it.key == key && it.type == LibraryListTab.Type.PERSONAL }

    /**
     * The path id for list requests: the Trakt id when known, else the slug, else an empty string.
     */
    private val LibraryListTab.listId: String get() = traktListId?.toString() ?: slug.orEmpty()

    /**
     * The two types are fetched one after the other, and the merged list is ordered by the
     * comparators.
     */
    private suspend fun fetchWatchlistEntries(): Pair<String, List<LibraryEntry>> = WATCHLIST_KEY to listOf("movies", "shows")
        .flatMap { type -> authorized { traktApi.getWatchlist(it, type) }.orEmpty().mapNotNull { it.toEntry(WATCHLIST_KEY) } }
        .sortedWith(WatchlistListedAtThenComparator(WatchlistTraktRankComparator()))

    /** A listed movie or show as an entry of the list [tabKey]; null for other items and titles without an IMDb id. */
    private fun TraktListItemDto.toEntry(tabKey: String): LibraryEntry? {
        val (ids, title, type) = movie?.let { Triple(it.ids, it.title, ContentType.MOVIE) }
            ?: show?.let { Triple(it.ids, it.title, ContentType.SERIES) }
            ?: return null
        val imdb = ids?.imdb ?: return null
        // A missing or unparseable listedAt becomes 0.
        val listed = listedAt?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() } ?: 0L
        return LibraryEntry(imdb, type.apiValue, title ?: imdb, null, listed, setOf(tabKey), rank)
    }

    /** The entry with its name and poster from the first installed addon that has the title, asked once per title. */
    private suspend fun LibraryEntry.withMeta(): LibraryEntry {
        // Anything but NetworkResult.Success leaves meta null, so the entry keeps Trakt's title
        // and gets no poster.
        val meta = metas.getOrPut(contentKey(id, type)) {
            (metaRepository.getMetaFromAllAddons(type, id).first { it.isNotLoading() } as? NetworkResult.Success)?.data
        }
        return copy(name = meta?.name ?: name, poster = meta?.poster)
    }

    /** [call]'s answer on the user's account; throws when Trakt is not connected or refuses. */
    private suspend fun <T> authorized(call: suspend (String) -> Response<T>): T? {
        // A null body is returned as null; the callers that read it treat it as empty through
        // orEmpty.
        val response = traktAuthService.executeAuthorizedRequest(call) ?: throw IOException("Trakt is not connected")
        if (!response.isSuccessful) throw IOException("Trakt answered HTTP ${response.code()}")
        return response.body()
    }

    /**
     * Uses the same "type:id" order as the membership map's keys and the metas cache.
     */
    private fun contentKey(itemId: String, itemType: String) = "$itemType:$itemId"

    companion object {
        const val WATCHLIST_KEY = "watchlist"
        private const val TAG = "TraktLibraryService"
        /**
         * Caps the addon lookups during refresh at four at a time.
         */
        private const val PARALLELISM = 4
    }
}

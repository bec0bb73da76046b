/*
 * Builds, caches and serves a snapshot of the MDBList lists Home can show. The init collector
 * wipes the snapshot when MDBList is turned off, and loads the stored one when it is on and
 * nothing has been loaded yet. ensureFresh decides under the same mutex whether to fetch again.
 * fetchSnapshot loads the personal, top and custom list directories in parallel, then fetches
 * items only for the lists homeCatalogs selects, matching them by path. snapshotState is the
 * shared output and is written only while refreshMutex is held.
 */
package com.valvorio.tv.data.repository

import android.util.Log
import com.google.gson.Gson
import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.local.MDBListCatalogPreferences
import com.valvorio.tv.data.local.MDBListDiscoverySnapshotStore
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.local.canonicalMDBListKey
import com.valvorio.tv.data.remote.api.MDBListApi
import com.valvorio.tv.data.remote.dto.mdblist.MDBListItemDto
import com.valvorio.tv.data.remote.dto.mdblist.MDBListItemsDto
import com.valvorio.tv.data.remote.dto.mdblist.MDBListListDto
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.PosterShape
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * One MDBList list: [key] names it in the catalog preferences, [path] is where its items are
 * looked up (the list's id, or "user/list" for a custom list). [items] is null until the list is
 * chosen for Home and its items are fetched.
 */
data class MDBListCatalog(
    val key: String,
    val path: String,
    val title: String,
    val owner: String,
    val apiType: String,
    val itemCount: Int,
    val items: List<MetaPreview>? = null,
)

/** What MDBList offers Home: the user's lists, the top lists and the custom lists, as last fetched. */
data class MDBListDiscoverySnapshot(
    val personalLists: List<MDBListCatalog> = emptyList(),
    val topLists: List<MDBListCatalog> = emptyList(),
    val customListCatalogs: List<MDBListCatalog> = emptyList(),
    val updatedAtMillis: Long = 0L,
) {
    /** The lists [preferences] put on Home, in that order: personal, custom, top. */
    fun homeCatalogs(preferences: MDBListCatalogPreferences): List<MDBListCatalog> =
        personalLists.filter { it.key !in preferences.hiddenPersonalListKeys } +
            customListCatalogs.filter { it.path in preferences.customListPaths } +
            topLists.filter { it.key in preferences.topListKeys }

    /** Never fetched, or a list [preferences] put on Home has no items here. */
    fun needsRefreshFor(preferences: MDBListCatalogPreferences): Boolean =
        updatedAtMillis == 0L ||
            homeCatalogs(preferences).any { it.items == null } ||
            preferences.customListPaths.any { path -> customListCatalogs.none { it.path == path } }
}

/**
 * Fetches the MDBList lists Home can show, and the items of those the catalog preferences choose,
 * into [snapshotState], kept in the snapshot store. Without an active MDBList the snapshot is
 * empty.
 */
@Singleton
class MDBListDiscoveryService @Inject constructor(
    private val mdbListApi: MDBListApi,
    private val mdbListSettingsDataStore: MDBListSettingsDataStore,
    private val posterRatingsUrlResolver: PosterRatingsUrlResolver,
    private val snapshotStore: MDBListDiscoverySnapshotStore,
) {
    /**
     * Starts with updatedAtMillis at 0, which both the loader below and needsRefreshFor treat as
     * never fetched.
     */
    val snapshotState = MutableStateFlow(MDBListDiscoverySnapshot())
    /**
     * Makes clearing, loading and refreshing take turns, so a settings change cannot interleave
     * with a fetch that is writing its result.
     */
    private val refreshMutex = Mutex()
    private val gson = Gson()

    init {
        // The scope belongs to this singleton and nothing here cancels it.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            mdbListSettingsDataStore.settings.collect { settings ->
                refreshMutex.withLock {
                    if (!settings.isActive) {
                        clearLocked()
                    } else if (snapshotState.value.updatedAtMillis == 0L) {
                        snapshotStore.load()?.let { snapshotState.value = it }
                    }
                }
            }
        }
    }

    /**
     * Fetches a new snapshot when [force]d, or when the one held is older than a few hours or
     * lacks a list the preferences choose. Failures are logged and leave the snapshot as it was.
     */
    suspend fun ensureFresh(force: Boolean) {
        try {
            refreshMutex.withLock {
                val settings = mdbListSettingsDataStore.settings.first()
                // A refresh that finds MDBList turned off clears the snapshot instead of fetching.
                if (!settings.isActive) return clearLocked()
                val preferences = mdbListSettingsDataStore.catalogPreferences.first()
                val current = snapshotState.value
                // A snapshot never fetched is always stale, because its age equals the current
                // time, far past six hours.
                val stale = System.currentTimeMillis() - current.updatedAtMillis > MAX_AGE_MILLIS
                if (!force && !stale && !current.needsRefreshFor(preferences)) return
                // A failure throws out of this line before the state or the store is written, so
                // the previous snapshot stays.
                val snapshot = fetchSnapshot(settings.apiKey, preferences)
                snapshotState.value = snapshot
                snapshotStore.save(snapshot)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not logged as a failed refresh.
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "MDBList discovery refresh failed", e)
        }
    }

    private suspend fun clearLocked() {
        snapshotState.value = MDBListDiscoverySnapshot()
        snapshotStore.clear()
    }

    /**
     * If the personal or top directory fails, coroutineScope cancels the sibling requests and the
     * whole fetch fails. Custom lists are guarded one by one.
     */
    private suspend fun fetchSnapshot(apiKey: String, preferences: MDBListCatalogPreferences): MDBListDiscoverySnapshot = coroutineScope {
        // The provider is read once, so every list's posters use the same one.
        val provider = posterRatingsUrlResolver.activeProvider()
        val personal = async { lists("lists/user", apiKey).map { it.toCatalog("personal") } }
        val top = async { lists("lists/top", apiKey).map { it.toCatalog("top") } }
        // Only the first list of each answer is used, and its path is replaced by the requested
        // path, so homeCatalogs and needsRefreshFor can match it against customListPaths.
        val custom = preferences.customListPaths.map { path ->
            // A custom list MDBList does not know is left out.
            async { runCatching { lists("lists/$path", apiKey) }.getOrNull()?.firstOrNull()?.toCatalog("custom")?.copy(path = path) }
        }
        // The timestamp is taken before the items are fetched.
        val snapshot = MDBListDiscoverySnapshot(personal.await(), top.await(), custom.awaitAll().filterNotNull(), System.currentTimeMillis())
        // Only the lists on Home get their items.
        val onHome = snapshot.homeCatalogs(preferences).map { it.path }.toSet()
        // A path that appears in several categories is fetched only once. A list whose items fail
        // gets an empty list rather than null, so needsRefreshFor counts it as filled.
        val items = onHome.map { path -> async { path to items(path, apiKey, provider) } }.awaitAll().toMap()
        // Lists that are not on Home find no entry in the map and keep null items.
        fun List<MDBListCatalog>.withItems() = map { it.copy(items = items[it.path]) }
        snapshot.copy(
            personalLists = snapshot.personalLists.withItems(),
            topLists = snapshot.topLists.withItems(),
            customListCatalogs = snapshot.customListCatalogs.withItems(),
        )
    }

    /**
     * The key combines kind, owner, and the slug or id. For example, top, someuser and best-films
     * give canonicalMDBListKey("top:someuser/best-films").
     */
    private fun MDBListListDto.toCatalog(kind: String): MDBListCatalog {
        val owner = userName.orEmpty()
        // Any media type other than "show" is treated as a movie.
        return MDBListCatalog(
            key = canonicalMDBListKey("$kind:$owner/${slug ?: id}"),
            path = id.toString(),
            title = name ?: slug.orEmpty(),
            owner = owner,
            apiType = if (mediatype == "show") "series" else "movie",
            itemCount = items,
        )
    }

    private suspend fun lists(path: String, apiKey: String): List<MDBListListDto> {
        val response = mdbListApi.getRaw(path, apiKey)
        val body = response.body()
        // error() throws IllegalStateException. ensureFresh logs it, or runCatching drops it for a
        // custom list.
        if (!response.isSuccessful || body == null) error("MDBList answered HTTP ${response.code()} for $path")
        return gson.fromJson(body.charStream(), Array<MDBListListDto>::class.java).toList()
    }

    private suspend fun items(path: String, apiKey: String, provider: PosterRatingsUrlResolver.ActiveProvider): List<MetaPreview> {
        // Asks for at most ITEM_LIMIT items per list.
        val response = mdbListApi.getRawWithQuery("lists/$path/items", mapOf("apikey" to apiKey, "limit" to ITEM_LIMIT.toString()))
        val body = response.body()
        if (!response.isSuccessful || body == null) return emptyList()
        val found = gson.fromJson(body.charStream(), MDBListItemsDto::class.java)
        // Movies and shows are merged and ordered by rank, with unranked items last. For example,
        // ranks 3, null and 1 become 1, 3, null.
        return (found.movies.orEmpty() + found.shows.orEmpty())
            .sortedBy { it.rank ?: Int.MAX_VALUE }
            .mapNotNull { it.toMetaPreview() }
            .map { posterRatingsUrlResolver.apply(it, provider) }
    }

    private fun MDBListItemDto.toMetaPreview(): MetaPreview? {
        val type = if (mediatype == "show") ContentType.SERIES else ContentType.MOVIE
        // A non-blank IMDb id is preferred, then "tmdb:<id>". Items with neither id, or without a
        // title, are dropped.
        val id = imdbId?.takeIf { it.isNotBlank() } ?: id?.let { "tmdb:$it" } ?: return null
        return MetaPreview(id, type, title ?: return null, poster, PosterShape.POSTER, null, null, null, releaseYear?.toString(), null, emptyList())
    }

    private companion object {
        const val TAG = "MDBListDiscovery"
        /**
         * Six hours, which is 21,600,000 ms.
         */
        const val MAX_AGE_MILLIS = 6 * 60 * 60 * 1000L
        const val ITEM_LIMIT = 100
    }
}

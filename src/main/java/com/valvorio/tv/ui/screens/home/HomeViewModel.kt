/*
 * Builds the state of the TV home screen and publishes it through one StateFlow of HomeUiState.
 * That state holds catalog rows from the installed addons plus Trakt and MDBList rows, a hero row,
 * Continue Watching items and the poster layout settings. The init block subscribes to layout,
 * TMDB and account preferences, the installed addons, account sync events and the discovery
 * snapshots. Each change stores a field and then asks for a rebuild through
 * scheduleUpdateCatalogRows. Addon catalogs are fetched page by page into catalogsMap by
 * loadAllCatalogsPipeline and loadMoreCatalogItems, while Trakt and MDBList rows are derived
 * afresh from their preferences and snapshots on every rebuild. updateCatalogRows merges both
 * sources in catalogOrder, maps them to carousel rows through a cache, picks the hero catalogs and
 * publishes the result.
 */
package com.valvorio.tv.ui.screens.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.core.sync.AccountSyncRefreshNotifier
import com.valvorio.tv.core.tmdb.TmdbMetadataService
import com.valvorio.tv.core.tmdb.TmdbService
import com.valvorio.tv.data.local.HomeCatalogSnapshotStore
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.MDBListCatalogPreferences
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.local.TraktCatalogPreferences
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.local.applyHomeCatalogOrder
import com.valvorio.tv.data.local.homeCatalogKey
import com.valvorio.tv.data.repository.MDBListDiscoveryService
import com.valvorio.tv.data.repository.MDBListDiscoverySnapshot
import com.valvorio.tv.data.repository.TraktDiscoveryService
import com.valvorio.tv.data.repository.TraktDiscoverySnapshot
import com.valvorio.tv.data.repository.TraktScrobbleService
import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.domain.model.CatalogDescriptor
import com.valvorio.tv.domain.model.CatalogRow
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.TmdbSettings
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.CatalogRepository
import com.valvorio.tv.domain.repository.LibraryRepository
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * The defaults describe the screen before anything has arrived: isLoading starts true, and the
 * poster sizes apply until the layout preferences deliver their own.
 */
data class HomeUiState(
    val rows: List<HeroCarouselRow> = emptyList(),
    val isLoading: Boolean = true,
    val hasAddons: Boolean = false,
    val hasCatalogs: Boolean = false,
    /** The items of the hero catalogs chosen in the layout settings, shown above the rows. */
    val heroRow: HeroCarouselRow? = null,
    val posterCardWidthDp: Int = 120,
    val posterCardHeightDp: Int = 180,
    val posterCardCornerRadiusDp: Int = 8,
    val continueWatchingItems: List<ContinueWatchingItem> = emptyList(),
    /** Whether each poster's title is in the library, by status key. */
    val posterLibraryMembership: Map<String, Boolean> = emptyMap(),
    /** The Layout page's Poster labels and Upcoming badge switches. */
    val posterLabelsEnabled: Boolean = true,
    val unairedBadgeEnabled: Boolean = true,
    /** TMDB's metas of the titles the hero has shown, by item key, under the current TMDB settings. */
    val heroTmdbMetas: Map<String, Meta> = emptyMap(),
)

/**
 * One row of the home carousel. globalRowIndex is its place among all rows.
 */
data class HeroCarouselRow(
    val key: String,
    val globalRowIndex: Int,
    val title: String,
    val items: List<ModernCarouselItem>,
    /** The title's string resource, which stands for [title] where the row has one. */
    val titleRes: Int? = null,
)

/**
 * The home catalog row and item that hold focus.
 */
data class FocusedCatalogSelection(
    val rowKey: String,
    val itemIndex: Int,
)

/**
 * The text of the hero for one item.
 */
data class HeroPreview(
    val title: String,
    val logo: String?,
    val contentTypeText: String?,
    val genres: List<String>,
    val yearText: String?,
    val imdbText: String?,
    val description: String?,
)

/**
 * Home's scroll (the first visible row and its offset), the focused row (its globalRowIndex) and
 * item, and each row's focused item, by row key.
 */
data class HomeFocusState(
    val scrollIndex: Int,
    val scrollOffset: Int,
    val focusedRowIndex: Int,
    val focusedItemIndex: Int,
    val rowItemIndices: Map<String, Int>,
)

/**
 * What a carousel item opens.
 */
sealed interface ModernPayload {
    /**
     * catalogKey is the home catalog key of the row the item was built in, set by mappedRow; items
     * shown in the hero row keep their source row's key, not the hero key.
     */
    data class CatalogItem(val catalogKey: String, val meta: MetaPreview) : ModernPayload
}

/** The catalogs Home can show: every catalog that needs no extra argument. */
internal fun homeCatalogs(addons: List<Addon>): List<Pair<Addon, CatalogDescriptor>> = addons.flatMap { addon ->
    addon.catalogs.filter { catalog -> catalog.extra.none { it.isRequired } }.map { addon to it }
}

/**
 * Many fields are internal so that the package's HomeViewModel extension functions can read and
 * write them; every collector and request runs in viewModelScope.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val addonRepository: AddonRepository,
    private val catalogRepository: CatalogRepository,
    internal val watchProgressRepository: WatchProgressRepository,
    internal val libraryRepository: LibraryRepository,
    internal val metaRepository: MetaRepository,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val tmdbSettingsDataStore: TmdbSettingsDataStore,
    internal val traktSettingsDataStore: TraktSettingsDataStore,
    internal val mdbListSettingsDataStore: MDBListSettingsDataStore,
    internal val traktScrobbleService: TraktScrobbleService,
    internal val traktDiscoveryService: TraktDiscoveryService,
    internal val mdbListDiscoveryService: MDBListDiscoveryService,
    private val tmdbService: TmdbService,
    private val tmdbMetadataService: TmdbMetadataService,
    private val accountSyncRefreshNotifier: AccountSyncRefreshNotifier,
    private val homeCatalogSnapshotStore: HomeCatalogSnapshotStore,
) : ViewModel() {
    /**
     * Every change goes through update on this flow, so concurrent copies don't overwrite each
     * other's fields; the screen sees only the read-only uiState.
     */
    internal val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /** Keys of the catalogs loading a further page. */
    internal val _loadingCatalogs = MutableStateFlow<Set<String>>(emptySet())

    /**
     * While this is false, updateCatalogRows reports isLoading whatever rows exist.
     */
    internal var installedAddonsObserved = false
    /**
     * This is the addon list that the pipeline and the row rebuilds work from; account sync events
     * reload from it rather than querying the addons again.
     */
    internal var addonsCache: List<Addon> = emptyList()
    internal var disabledHomeCatalogKeys: Set<String> = emptySet()
    internal var homeCatalogOrderKeys: List<String> = emptyList()
    /**
     * Holds fetched addon catalog rows by home catalog key. It is cleared at the start of each
     * pipeline run, so a rebuild right after a run starts shows no addon rows until the map fills
     * again.
     */
    internal val catalogsMap: MutableMap<String, CatalogRow> = ConcurrentHashMap()
    /**
     * Raised by one per pipeline run and handed to every CatalogLoadCollector that run starts, so
     * each collector carries the run it belongs to.
     */
    internal var catalogLoadGeneration = 0L
    /**
     * Set to the number of addon catalogs the current run starts; catalogsLoadInProgress is true
     * only when that number is above zero.
     */
    internal var pendingCatalogLoads = 0
    internal var catalogsLoadInProgress = false
    /**
     * The Trakt and MDBList preferences and snapshots are kept here, and traktCatalogRows and
     * mdbListCatalogRows derive their rows from them on every rebuild; those rows are never stored
     * in catalogsMap.
     */
    internal var traktCatalogPreferences = TraktCatalogPreferences()
    internal var traktDiscoverySnapshot = TraktDiscoverySnapshot()
    internal var traktDiscoveryObserved = false
    internal var mdbListCatalogPreferences = MDBListCatalogPreferences()
    internal var mdbListDiscoverySnapshot = MDBListDiscoverySnapshot()
    internal var mdbListDiscoveryObserved = false
    /** The series' metas that Continue Watching has looked up. */
    internal val continueWatchingMetaCache: MutableMap<String, Meta> = ConcurrentHashMap()
    /**
     * The hero catalog keys and the two title options come from the layout preferences; each
     * change triggers a row rebuild.
     */
    private var heroCatalogKeys: List<String> = emptyList()
    private var catalogTypeSuffixEnabled = false
    private var catalogAddonNameEnabled = false

    /** The TMDB settings the rows are built with, set through [applyTmdbSettings]. */
    internal var currentTmdbSettings = TmdbSettings()

    /** TMDB's metas of the hero's titles, and those asked for, by item key and the settings asked with. */
    private val heroTmdbMetas = ConcurrentHashMap<Pair<String, TmdbSettings>, Meta>()
    /**
     * Holds the pairs already asked for, whether or not the request succeeded, so each item and
     * settings pair is requested at most once for the life of this view model.
     */
    private val heroTmdbRequests = ConcurrentHashMap.newKeySet<Pair<String, TmdbSettings>>()
    /**
     * The last item passed to loadHeroTmdbMeta, kept so that a TMDB settings change can ask again
     * for the item the hero shows.
     */
    private var heroItem: ModernCarouselItem? = null

    /** Home's scroll and focus when the screen last left, restored when it shows again. */
    internal var savedFocusState: HomeFocusState? = null

    /** Keys of the enabled home catalogs in display order. */
    private var catalogOrder: List<String> = emptyList()
    /**
     * The jobs of the current pipeline run, cancelled when the next run begins.
     */
    private var catalogJobs: List<Job> = emptyList()
    /**
     * The pending rebuild; while it is active, further requests are absorbed into it.
     */
    private var rowUpdateJob: Job? = null
    /**
     * The last carousel row mapped for each key; a plain map, read and written only in mappedRow.
     */
    private val rowBuildCache = mutableMapOf<String, ModernCatalogRowBuildCacheEntry>()

    /**
     * Each launch collects one source for the life of viewModelScope, and observeTraktDiscovery
     * and observeMDBListDiscovery launch their own collectors. Most collectors only store a value
     * and schedule a rebuild, so the order in which first values arrive doesn't matter.
     */
    init {
        viewModelScope.launch {
            layoutPreferenceDataStore.homeCatalogOrderKeys.collect { applyHomeCatalogOrderKeys(it) }
        }
        viewModelScope.launch {
            layoutPreferenceDataStore.disabledHomeCatalogKeys.collect { applyDisabledHomeCatalogKeys(it) }
        }
        viewModelScope.launch {
            addonRepository.getInstalledAddons().collect { observeInstalledAddons(it) }
        }
        observeTraktDiscovery()
        observeMDBListDiscovery()
        // An account sync may have changed what Home shows: its catalogs load again.
        viewModelScope.launch {
            // This reads addonsCache, so an event that comes before the addons arrive starts no
            // addon fetches; the Trakt and MDBList rows still rebuild.
            accountSyncRefreshNotifier.events.collect { loadAllCatalogsPipeline(addonsCache) }
        }
        observeContinueWatching()
        viewModelScope.launch {
            layoutPreferenceDataStore.heroCatalogKeys.collect {
                heroCatalogKeys = it
                scheduleUpdateCatalogRows()
            }
        }
        viewModelScope.launch {
            layoutPreferenceDataStore.catalogTypeSuffixEnabled.collect {
                catalogTypeSuffixEnabled = it
                scheduleUpdateCatalogRows()
            }
        }
        viewModelScope.launch {
            layoutPreferenceDataStore.catalogAddonNameEnabled.collect {
                catalogAddonNameEnabled = it
                scheduleUpdateCatalogRows()
            }
        }
        viewModelScope.launch {
            // Both switches arrive as a pair, so the state gets them in one update.
            combine(layoutPreferenceDataStore.posterLabelsEnabled, layoutPreferenceDataStore.unairedBadgeEnabled, ::Pair).collect { (labels, badge) ->
                _uiState.update { it.copy(posterLabelsEnabled = labels, unairedBadgeEnabled = badge) }
            }
        }
        viewModelScope.launch {
            tmdbSettingsDataStore.settings.collect {
                // applyTmdbSettings runs first so that loadHeroTmdbMeta reads the new
                // currentTmdbSettings. A new settings value forms a new request key, so the item
                // the hero shows is asked for again.
                applyTmdbSettings(it)
                heroItem?.let(::loadHeroTmdbMeta)
            }
        }
        viewModelScope.launch {
            combine(
                layoutPreferenceDataStore.posterCardWidthDp,
                layoutPreferenceDataStore.posterCardHeightDp,
                layoutPreferenceDataStore.posterCardCornerRadiusDp,
            ) { width, height, radius -> Triple(width, height, radius) }.collect { (width, height, radius) ->
                _uiState.update { it.copy(posterCardWidthDp = width, posterCardHeightDp = height, posterCardCornerRadiusDp = radius) }
            }
        }
    }

    internal fun catalogKey(addonId: String, type: String, catalogId: String): String = homeCatalogKey(addonId, type, catalogId)

    /**
     * Orders the enabled catalogs: those the user ordered first, in that order, then the rest: the
     * Trakt rows, the MDBList lists, then the addons' catalogs in addon order.
     */
    internal fun rebuildCatalogOrder(addons: List<Addon>) {
        // Trakt and MDBList keys come before addon catalogs, and disabled keys are filtered out
        // before applyHomeCatalogOrder sees the list.
        val keys = (traktCatalogRows().keys + mdbListCatalogRows().keys + homeCatalogs(addons).map { (addon, catalog) -> catalogKey(addon.id, catalog.apiType, catalog.id) })
            .filter { it !in disabledHomeCatalogKeys }
        catalogOrder = applyHomeCatalogOrder(keys, homeCatalogOrderKeys)
    }

    internal suspend fun loadAllCatalogsPipeline(addons: List<Addon>) {
        // The previous run's jobs are cancelled before its rows and loading marks are cleared, and
        // the new generation is taken first.
        val generation = ++catalogLoadGeneration
        catalogJobs.forEach { it.cancel() }
        catalogsMap.clear()
        _loadingCatalogs.value = emptySet()
        rebuildCatalogOrder(addons)
        // Only addon catalogs are fetched here; Trakt and MDBList rows, though they are in
        // catalogOrder, come from their snapshots.
        val catalogs = homeCatalogs(addons).filter { (addon, catalog) ->
            catalogKey(addon.id, catalog.apiType, catalog.id) !in disabledHomeCatalogKeys
        }
        // For example, three enabled catalogs set pendingCatalogLoads to 3 and
        // catalogsLoadInProgress to true. With none enabled it is false, so isLoading then depends
        // only on whether the addons were observed.
        pendingCatalogLoads = catalogs.size
        catalogsLoadInProgress = catalogs.isNotEmpty()
        // Rebuilding now publishes the cleared rows and the new order before any page arrives.
        scheduleUpdateCatalogRows()
        // Each catalog starts from an empty row, so nextPage asks for skip 0 and up to PAGE_LIMIT
        // items; supportsSkip records whether the catalog declares a skip extra.
        catalogJobs = catalogs.map { (addon, catalog) ->
            val firstPage = CatalogRow(
                addonId = addon.id,
                addonName = addon.displayName,
                addonBaseUrl = addon.baseUrl,
                catalogId = catalog.id,
                catalogName = catalog.name,
                apiType = catalog.apiType,
                items = emptyList(),
                supportsSkip = catalog.extra.any { it.name == "skip" },
            )
            viewModelScope.launch {
                nextPage(firstPage).collect(CatalogLoadCollector(generation, this@HomeViewModel, addon, catalog, Ref.BooleanRef()))
            }
        }
    }

    /** Loads the next page of a row when focus nears its end. */
    fun onCatalogItemFocused(selection: FocusedCatalogSelection) {
        // For example, with 100 items loaded, focusing index 95 or later asks for more, and a row
        // of fewer than 5 items asks on any focus. Keys not in catalogsMap, such as Trakt and
        // MDBList rows, are ignored.
        val row = catalogsMap[selection.rowKey] ?: return
        if (selection.itemIndex >= row.items.size - LOAD_MORE_DISTANCE) loadMoreCatalogItems(selection.rowKey)
    }

    fun loadMoreCatalogItems(key: String) {
        val row = catalogsMap[key] ?: return
        // A row with no further pages, or one already loading, is left alone, so repeated focus
        // events start at most one request per row.
        if (!row.hasMore || key in _loadingCatalogs.value) return
        _loadingCatalogs.update { it + key }
        // The row stored with isLoadingMore set is also the one the collector gets, so skip is its
        // current item count: a row of 100 items asks from item 100.
        val loadingRow = row.copy(isLoadingMore = true)
        catalogsMap[key] = loadingRow
        viewModelScope.launch {
            nextPage(loadingRow).collect(MoreCatalogItemsCollector(loadingRow, this@HomeViewModel, key))
        }
    }

    /** The page of [row]'s catalog that follows the items it holds. */
    private fun nextPage(row: CatalogRow) = catalogRepository.getCatalog(
        addonBaseUrl = row.addonBaseUrl,
        addonId = row.addonId,
        addonName = row.addonName,
        catalogId = row.catalogId,
        catalogName = row.catalogName,
        type = row.apiType,
        skip = row.items.size,
        limit = PAGE_LIMIT,
        supportsSkip = row.supportsSkip,
        extraArgs = emptyMap(),
    )

    /**
     * While TMDB is active, lays TMDB's data over the hero's [item] as detail pages do: the rows
     * rebuilt after it give the hero its logo, backdrop and description. A title TMDB doesn't
     * know, or a failed request, leaves the addon's.
     */
    fun loadHeroTmdbMeta(item: ModernCarouselItem) {
        // heroItem is set before any early return, so an item skipped now is asked for again when
        // the settings change.
        heroItem = item
        val settings = currentTmdbSettings
        // An item without a preview has nothing to look up.
        val preview = item.metaPreview ?: return
        val key = item.key to settings
        // Nothing happens while TMDB is inactive. add returns false for a pair already requested,
        // so only the first call per item and settings pair launches a request.
        if (!settings.isActive || !heroTmdbRequests.add(key)) return
        viewModelScope.launch {
            try {
                // An id that TMDB can't map ends the request quietly and stores nothing.
                val tmdbId = tmdbService.toTmdbId(preview.id, preview.apiType) ?: return@launch
                // The preview's fields are copied into a Meta so that enrichMeta can take it.
                val meta = with(preview) { Meta(id, type, name, poster, background, description, releaseInfo, imdbRating, genres, emptyList(), apiType, logo) }
                // The result is stored under the same item and settings pair, and a null result
                // stores nothing. The rebuild then publishes only the metas that match
                // currentTmdbSettings.
                heroTmdbMetas[key] = tmdbMetadataService.enrichMeta(meta, tmdbId, settings)?.meta ?: return@launch
                scheduleUpdateCatalogRows()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine still stops when viewModelScope is
                // cancelled; other failures are only logged, and the hero keeps the addon's data.
                throw e
            } catch (e: Exception) {
                Log.w("HomeViewModel", "TMDB data of ${preview.id} for the hero failed: ${e.message}")
            }
        }
    }

    /** Keeps Home's scroll and focus as [FocusStateSaver] hands them on. */
    fun saveFocusState(scrollIndex: Int, scrollOffset: Int, focusedRowIndex: Int, focusedItemIndex: Int, rowItemIndices: Map<String, Int>) {
        savedFocusState = HomeFocusState(scrollIndex, scrollOffset, focusedRowIndex, focusedItemIndex, rowItemIndices)
    }

    /** Rebuilds the rows once after the results that arrive together. */
    internal fun scheduleUpdateCatalogRows() {
        // viewModelScope's Main.immediate dispatcher runs the launch at once up to yield, which
        // suspends it. Calls that arrive before it resumes find the job active and return, so a
        // burst of changes yields a single rebuild.
        if (rowUpdateJob?.isActive == true) return
        rowUpdateJob = viewModelScope.launch {
            yield()
            updateCatalogRows()
        }
    }

    private fun updateCatalogRows() {
        // The order is rebuilt every time because preferences, snapshots and addons may all have
        // changed since the last rebuild.
        rebuildCatalogOrder(addonsCache)
        val extraRows = traktCatalogRows() + mdbListCatalogRows()
        // Rows with no items are dropped before indices are given, so globalRowIndex counts shown
        // rows only: with order a, b, c and b empty, a gets 0 and c gets 1. An addon row in
        // catalogsMap wins over a Trakt or MDBList row with the same key.
        val rows = catalogOrder.mapNotNull { key -> (catalogsMap[key] ?: extraRows[key])?.takeIf { it.items.isNotEmpty() }?.let { key to it } }
            .mapIndexed { index, (key, row) -> mappedRow(key, row, index).copy(titleRes = traktCatalogTitleRes(key)) }
        // Hero rows follow the order of heroCatalogKeys and must be among the shown rows, so an
        // empty or missing hero catalog is left out.
        val heroRows = heroCatalogKeys.mapNotNull { key -> rows.firstOrNull { it.key == key } }
        val heroRow = heroRows.takeIf { it.isNotEmpty() }?.let {
            // Index -1 keeps the hero apart from the numbered rows. Titles are joined with a
            // middle dot, and an item found in two hero catalogs appears once, at its first
            // position.
            HeroCarouselRow(HERO_ROW_KEY, globalRowIndex = -1, title = it.joinToString(" · ") { row -> row.title }, items = it.flatMap { row -> row.items }.distinctBy { item -> item.key })
        }
        // isLoading holds while the addons are unobserved, or while catalogs load and no row is
        // shown yet; once one row has items it turns false, even with other catalogs still
        // loading. Hero metas are published only if fetched under the current TMDB settings, keyed
        // by item key alone.
        _uiState.update {
            it.copy(
                rows = rows,
                isLoading = !installedAddonsObserved || (catalogsLoadInProgress && rows.isEmpty()),
                hasAddons = addonsCache.isNotEmpty(),
                hasCatalogs = catalogOrder.isNotEmpty(),
                heroRow = heroRow,
                heroTmdbMetas = heroTmdbMetas.filterKeys { key -> key.second == currentTmdbSettings }.mapKeys { entry -> entry.key.first },
            )
        }
    }

    /** Maps a catalog row to its carousel row, reusing the last mapping while the row is unchanged. */
    private fun mappedRow(key: String, row: CatalogRow, index: Int): HeroCarouselRow {
        // The title depends on the type-suffix and addon-name options, so a change to either
        // misses the cache below.
        val title = row.title(catalogTypeSuffixEnabled, catalogAddonNameEnabled)
        val cached = rowBuildCache[key]
        // A cached row is reused only when the source row is equal, its index is unchanged and its
        // title matches; otherwise every item is mapped again.
        if (cached != null && cached.source == row && cached.mappedRow.globalRowIndex == index && cached.mappedRow.title == title) return cached.mappedRow
        // Item keys join apiType and id, for example movie:abc, which is the same key the hero's
        // TMDB metas are stored under. contentTypeText capitalises the type, so series becomes
        // Series, and the rating shows one decimal, so 8.46 becomes 8.5.
        val mapped = HeroCarouselRow(
            key = key,
            globalRowIndex = index,
            title = title,
            items = row.items.map { meta ->
                ModernCarouselItem(
                    key = "${meta.apiType}:${meta.id}",
                    title = meta.name,
                    subtitle = meta.releaseInfo,
                    imageUrl = meta.poster,
                    heroPreview = HeroPreview(
                        title = meta.name,
                        logo = meta.logo,
                        contentTypeText = meta.apiType.replaceFirstChar { it.uppercase() },
                        genres = meta.genres,
                        yearText = meta.releaseInfo,
                        imdbText = meta.imdbRating?.let { "%.1f".format(it) },
                        description = meta.description,
                    ),
                    payload = ModernPayload.CatalogItem(key, meta),
                    metaPreview = meta,
                )
            },
        )
        // This entry replaces any earlier one for the same key.
        rowBuildCache[key] = ModernCatalogRowBuildCacheEntry(row, useLandscapePosters = false, showCatalogTypeSuffix = catalogTypeSuffixEnabled, mappedRow = mapped)
        return mapped
    }

    private companion object {
        /**
         * At most 100 items are asked for per page, and focus within 5 items of a row's end asks
         * for the next page; HERO_ROW_KEY is the hero row's key.
         */
        const val PAGE_LIMIT = 100
        const val LOAD_MORE_DISTANCE = 5
        const val HERO_ROW_KEY = "hero"
    }
}

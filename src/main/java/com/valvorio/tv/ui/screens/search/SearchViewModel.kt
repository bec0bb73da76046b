package com.valvorio.tv.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.util.isUnreleased
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.homeCatalogKey
import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.domain.model.CatalogDescriptor
import com.valvorio.tv.domain.model.CatalogRow
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.CatalogRepository
import com.valvorio.tv.ui.screens.home.homeCatalogs
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.yield

data class SearchUiState(
    val query: String = "",
    val submittedQuery: String = "",
    val isSearching: Boolean = false,
    val suggestions: List<String> = emptyList(),
    /** One row per search catalog that found something, in addon and catalog order. */
    val catalogRows: List<CatalogRow> = emptyList(),
    val discoverEnabled: Boolean = false,
    val discoverCatalogs: List<DiscoverCatalog> = emptyList(),
    val selectedDiscoverCatalogKey: String? = null,
    /** The genre the discover grid is filtered by; null for every genre. */
    val selectedDiscoverGenre: String? = null,
    val discoverLoading: Boolean = false,
    val discoverLoadingMore: Boolean = false,
    val discoverResults: List<MetaPreview> = emptyList(),
    /** Items fetched but held back until the grid reveals its next batch. */
    val pendingDiscoverResults: List<MetaPreview> = emptyList(),
    val discoverHasMore: Boolean = false,
    val discoverPage: Int = 0,
    val searchCardWidthDp: Int = 120,
    val searchCardHeightDp: Int = 180,
    val showCatalogTypeSuffixInSearch: Boolean = true,
    val showAddonNameOnCards: Boolean = false,
    val posterCardCornerRadius: Int = 8,
    val enableSearchFlagCatalog: Boolean = false,
    /** The Layout page's Poster labels: each poster's title under it. */
    val posterLabelsEnabled: Boolean = true,
) {
    val selectedDiscoverCatalog: DiscoverCatalog? get() = discoverCatalogs.firstOrNull { it.key == selectedDiscoverCatalogKey }

    /** What the end of the discover grid offers. */
    val discoverGridAction: DiscoverGridAction
        get() = when {
            discoverLoading || discoverLoadingMore -> DiscoverGridAction.Loading
            pendingDiscoverResults.isNotEmpty() -> DiscoverGridAction.ShowMore
            discoverHasMore -> DiscoverGridAction.LoadMore
            else -> DiscoverGridAction.None
        }
}

/** A catalog the discover grid can browse: one that needs no extra argument. */
data class DiscoverCatalog(val key: String, val addon: Addon, val catalog: CatalogDescriptor) {
    val genres: List<String> get() = catalog.extra.firstOrNull { it.name == "genre" }?.options.orEmpty()
}

/** The catalogs a query is sent to: every catalog that takes the search extra. */
internal fun searchCatalogs(addons: List<Addon>): List<Pair<Addon, CatalogDescriptor>> = addons.flatMap { addon ->
    addon.catalogs.filter { catalog -> catalog.extra.any { it.name == "search" } }.map { addon to it }
}

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val addonRepository: AddonRepository,
    internal val catalogRepository: CatalogRepository,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
) : ViewModel() {
    internal val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    /** The search rows loaded so far, by catalog key. */
    internal val catalogsMap: MutableMap<String, CatalogRow> = ConcurrentHashMap()
    internal var discoverJob: Job? = null
    internal var hideUnreleasedContent = false
    internal var revealBatchAfterNextDiscoverFetch = false

    private var addons: List<Addon> = emptyList()
    private var searchCatalogKeys: List<String> = emptyList()

    /** Parent of the current query's loads; a new query cancels it, so no older answer lands. */
    private var searchJob: Job = Job()
    private var suggestionJob: Job? = null
    private var rowUpdateJob: Job? = null

    data class LayoutPrefs(
        val widthDp: Int,
        val typeSuffixEnabled: Boolean,
        val addonNameEnabled: Boolean,
        val heightDp: Int,
        val cornerRadiusDp: Int,
    )

    init {
        viewModelScope.launch {
            val build = LayoutPrefsBuilder()
            combine(
                layoutPreferenceDataStore.posterCardWidthDp,
                layoutPreferenceDataStore.catalogTypeSuffixEnabled,
                layoutPreferenceDataStore.catalogAddonNameEnabled,
                layoutPreferenceDataStore.posterCardHeightDp,
                layoutPreferenceDataStore.posterCardCornerRadiusDp,
            ) { width, typeSuffix, addonName, height, radius -> build(width, typeSuffix, addonName, height, radius) }
                .collect(LayoutPrefsApplier(this@SearchViewModel))
        }
        viewModelScope.launch { layoutPreferenceDataStore.posterLabelsEnabled.collect { labels -> _uiState.update { it.copy(posterLabelsEnabled = labels) } } }
        viewModelScope.launch { layoutPreferenceDataStore.hideUnreleasedContent.collect(HideUnreleasedUpdater(this@SearchViewModel)) }
        viewModelScope.launch { layoutPreferenceDataStore.searchFlagCatalogEnabled.collect(SearchFlagStateUpdater(this@SearchViewModel)) }
        viewModelScope.launch { addonRepository.getInstalledAddons().collect { applyAddons(it) } }
        viewModelScope.launch { layoutPreferenceDataStore.searchDiscoverEnabled.collect(DiscoverEnabledCollector(this@SearchViewModel)) }
    }

    /** Takes the typed text and, after a pause in typing, asks every search catalog for suggestions. */
    fun onQueryChange(text: String) {
        _uiState.update { it.copy(query = text) }
        suggestionJob?.cancel()
        val query = text.trim()
        if (query.isEmpty()) {
            // An emptied field leaves the results and returns to discover.
            searchJob.cancel()
            searchCatalogKeys = emptyList()
            catalogsMap.clear()
            _uiState.update { it.copy(submittedQuery = "", isSearching = false, suggestions = emptyList(), catalogRows = emptyList()) }
            return
        }
        suggestionJob = viewModelScope.launch {
            delay(SUGGESTION_DELAY_MS)
            _uiState.update { it.copy(suggestions = emptyList()) }
            val collectedNames = ConcurrentHashMap.newKeySet<String>()
            searchCatalogs(addons).forEach { (addon, catalog) ->
                launch { loadSuggestionCatalog(this@SearchViewModel, addon, catalog, query, collectedNames, query.lowercase()) }
            }
        }
    }

    /** Searches every search catalog of the installed addons for [text]: one row per catalog. */
    fun submitSearch(text: String = _uiState.value.query) {
        val query = text.trim()
        if (query.isEmpty()) return
        suggestionJob?.cancel()
        searchJob.cancel()
        searchJob = SupervisorJob(viewModelScope.coroutineContext.job)
        val catalogs = searchCatalogs(addons)
        searchCatalogKeys = catalogs.map { (addon, catalog) -> homeCatalogKey(addon.id, catalog.apiType, catalog.id) }
        catalogsMap.clear()
        _uiState.update { it.copy(query = text, submittedQuery = query, isSearching = true, suggestions = emptyList(), catalogRows = emptyList()) }
        (viewModelScope + searchJob).launch {
            val jobs = catalogs.map { (addon, catalog) -> launch { loadSearchCatalog(this@SearchViewModel, addon, catalog, query) } }
            awaitSearchJobs(this@SearchViewModel, jobs, query)
        }
    }

    internal suspend fun loadCatalog(addon: Addon, catalog: CatalogDescriptor, query: String) {
        val key = homeCatalogKey(addon.id, catalog.apiType, catalog.id)
        catalogRepository.getCatalog(
            addonBaseUrl = addon.baseUrl,
            addonId = addon.id,
            addonName = addon.displayName,
            catalogId = catalog.id,
            catalogName = catalog.name,
            type = catalog.apiType,
            skip = 0,
            limit = PAGE_LIMIT,
            supportsSkip = catalog.extra.any { it.name == "skip" },
            extraArgs = mapOf("search" to query),
        ).collect { result ->
            if (result is NetworkResult.Success && _uiState.value.submittedQuery == query) {
                catalogsMap[key] = result.data
                scheduleCatalogRowsUpdate()
            }
        }
    }

    /** Loads the next page of a result row, once its current page has arrived. */
    fun loadMoreCatalogItems(key: String) {
        val row = catalogsMap[key] ?: return
        if (!row.hasMore || row.isLoadingMore) return
        val loadingRow = row.copy(isLoadingMore = true)
        catalogsMap[key] = loadingRow
        val query = _uiState.value.submittedQuery
        (viewModelScope + searchJob).launch {
            catalogRepository.getCatalog(
                addonBaseUrl = row.addonBaseUrl,
                addonId = row.addonId,
                addonName = row.addonName,
                catalogId = row.catalogId,
                catalogName = row.catalogName,
                type = row.apiType,
                skip = row.items.size,
                limit = PAGE_LIMIT,
                supportsSkip = row.supportsSkip,
                extraArgs = mapOf("search" to query),
            ).collect(LoadMoreCollector(loadingRow, this@SearchViewModel, key))
        }
    }

    /** Rebuilds the rows once after the results that arrive together. */
    internal fun scheduleCatalogRowsUpdate() {
        if (rowUpdateJob?.isActive == true) return
        rowUpdateJob = viewModelScope.launch {
            yield()
            val today = LocalDate.now()
            val rows = searchCatalogKeys.mapNotNull { catalogsMap[it] }
                .map { row -> if (hideUnreleasedContent) row.copy(items = row.items.filterNot { it.isUnreleased(today) }) else row }
                .filter { it.items.isNotEmpty() }
            _uiState.update { it.copy(catalogRows = rows) }
        }
    }

    private fun applyAddons(installed: List<Addon>) {
        addons = installed
        val catalogs = homeCatalogs(installed).map { (addon, catalog) ->
            DiscoverCatalog(homeCatalogKey(addon.id, catalog.apiType, catalog.id), addon, catalog)
        }
        val previous = _uiState.value.selectedDiscoverCatalog
        val selected = catalogs.firstOrNull { it.key == previous?.key } ?: catalogs.firstOrNull()
        _uiState.update {
            it.copy(
                discoverCatalogs = catalogs,
                selectedDiscoverCatalogKey = selected?.key,
                selectedDiscoverGenre = it.selectedDiscoverGenre.takeIf { selected?.key == previous?.key },
            )
        }
        if (selected != previous) loadDiscoverCatalogs()
    }

    /** Browses the first discover catalog of [type]. */
    fun selectDiscoverType(type: String) {
        _uiState.value.discoverCatalogs.firstOrNull { it.catalog.apiType == type }?.let { selectDiscoverCatalog(it.key) }
    }

    fun selectDiscoverCatalog(key: String) {
        _uiState.update { it.copy(selectedDiscoverCatalogKey = key, selectedDiscoverGenre = null) }
        loadDiscoverCatalogs()
    }

    fun selectDiscoverGenre(genre: String?) {
        _uiState.update { it.copy(selectedDiscoverGenre = genre) }
        loadDiscoverCatalogs()
    }

    /** Loads the selected discover catalog from its first page, replacing what the grid shows. */
    fun loadDiscoverCatalogs() {
        discoverJob?.cancel()
        revealBatchAfterNextDiscoverFetch = false
        val state = _uiState.value
        if (!state.discoverEnabled) return
        _uiState.update {
            it.copy(
                discoverLoading = state.selectedDiscoverCatalog != null,
                discoverLoadingMore = false,
                discoverResults = emptyList(),
                pendingDiscoverResults = emptyList(),
                discoverHasMore = false,
                discoverPage = 0,
            )
        }
        fetchDiscoverPage(reset = true)
    }

    /** Fetches the next discover page and reveals a further batch with it. */
    fun loadMoreDiscoverResults() {
        val state = _uiState.value
        if (state.discoverLoading || state.discoverLoadingMore || !state.discoverHasMore) return
        revealBatchAfterNextDiscoverFetch = true
        _uiState.update { it.copy(discoverLoadingMore = true) }
        fetchDiscoverPage(reset = false)
    }

    /** Reveals the next batch of the items held back. */
    fun showMoreDiscoverResults() {
        _uiState.update {
            it.copy(
                discoverResults = it.discoverResults + it.pendingDiscoverResults.take(DISCOVER_BATCH),
                pendingDiscoverResults = it.pendingDiscoverResults.drop(DISCOVER_BATCH),
            )
        }
    }

    private fun fetchDiscoverPage(reset: Boolean) {
        val state = _uiState.value
        val selected = state.selectedDiscoverCatalog ?: return
        discoverJob = viewModelScope.launch {
            catalogRepository.getCatalog(
                addonBaseUrl = selected.addon.baseUrl,
                addonId = selected.addon.id,
                addonName = selected.addon.displayName,
                catalogId = selected.catalog.id,
                catalogName = selected.catalog.name,
                type = selected.catalog.apiType,
                skip = if (reset) 0 else state.discoverResults.size + state.pendingDiscoverResults.size,
                limit = PAGE_LIMIT,
                supportsSkip = selected.catalog.extra.any { it.name == "skip" },
                extraArgs = state.selectedDiscoverGenre?.let { mapOf("genre" to it) }.orEmpty(),
            ).collect(DiscoverFetchCollector(reset, state.discoverResults.size, if (reset) 1 else state.discoverPage + 1, this@SearchViewModel))
        }
    }

    private companion object {
        const val PAGE_LIMIT = 100
        const val DISCOVER_BATCH = 50
        const val SUGGESTION_DELAY_MS = 300L
    }
}

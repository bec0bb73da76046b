/*
 * Holds the library page's state and feeds it from two sources. The library repository supplies
 * the source, the sync flag, the items and the lists; the layout preferences supply the poster
 * width, corner radius and labels. Each selection the page makes is written into the state, and
 * visibleItems is recomputed from it in the same update through withVisibleItems. List changes run
 * as coroutines on the repository. The state learns their result through the repository's flows,
 * or through listError when one fails.
 */
package com.valvorio.tv.ui.screens.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.domain.model.LibrarySourceMode
import com.valvorio.tv.domain.model.TraktListPrivacy
import com.valvorio.tv.domain.repository.LibraryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One immutable snapshot for the page; every change is a copy, so Compose sees a whole new state.
 * Null selections mean the defaults: the All tab and the first supported order.
 */
data class LibraryUiState(
    val sourceMode: LibrarySourceMode = LibrarySourceMode.LOCAL,
    val items: List<LibraryEntry> = emptyList(),
    /** The items of the selected list and type tab, in the selected order. */
    val visibleItems: List<LibraryEntry> = emptyList(),
    val listTabs: List<LibraryListTab> = emptyList(),
    val typeTabs: List<LibraryTypeTab> = listOf(LibraryTypeTab.all),
    val supportedSortOptions: List<LibrarySortOption> = LibrarySortOption.localOptions,
    val selectedListKey: String? = null,
    val selectedTypeTab: LibraryTypeTab? = null,
    val selectedSortOption: LibrarySortOption? = null,
    val isSyncing: Boolean = false,
    val isSyncingOnly: Boolean = false,
    val manageSelectedListKey: String? = null,
    /** Why the last change to the lists failed. */
    val listError: String? = null,
    val posterCardWidthDp: Int = 120,
    val posterCardCornerRadiusDp: Int = 8,
    /** The Layout page's Poster labels: each poster's name under it. */
    val posterLabelsEnabled: Boolean = true,
)

@HiltViewModel
class LibraryViewModel @Inject constructor(
    internal val libraryRepository: LibraryRepository,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
) : ViewModel() {
    internal val _uiState = MutableStateFlow(LibraryUiState())
    val uiState: StateFlow<LibraryUiState> = _uiState.asStateFlow()

    /**
     * The repository's four values as one combine emission; selectListTab also rebuilds one from
     * the current state.
     */
    internal data class DataBundle(
        val sourceMode: LibrarySourceMode,
        val isSyncing: Boolean,
        val items: List<LibraryEntry>,
        val listTabs: List<LibraryListTab>,
    )

    /**
     * Three collectors on viewModelScope, all stopped when the view model is cleared. They run
     * independently, so layout changes never wait on library data.
     */
    init {
        viewModelScope.launch {
            // Emits once all four flows have produced a value, then again whenever any one of them
            // changes.
            combine(
                libraryRepository.sourceMode,
                libraryRepository.isSyncing,
                libraryRepository.libraryItems,
                libraryRepository.listTabs,
                ::createDataBundle,
            ).collect { applyDataBundle(it) }
        }
        viewModelScope.launch {
            combine(layoutPreferenceDataStore.posterCardWidthDp, layoutPreferenceDataStore.posterCardCornerRadiusDp, ::layoutPreferencesPair)
                .collect { applyLayoutPreferences(it) }
        }
        viewModelScope.launch {
            // Only the labels field changes; visibleItems stays as it is because labels do not
            // affect it.
            layoutPreferenceDataStore.posterLabelsEnabled.collect { labels -> _uiState.update { it.copy(posterLabelsEnabled = labels) } }
        }
    }

    /** "All", then each type string the items have, in alphabetical order. */
    internal fun buildTypeTabs(items: List<LibraryEntry>): List<LibraryTypeTab> =
        listOf(LibraryTypeTab.all) + items.map { it.type }.distinct().sorted().map(::LibraryTypeTab)

    /** [state] with the items of its selected Trakt list and type tab, in its selected order. */
    internal fun withVisibleItems(state: LibraryUiState): LibraryUiState {
        val selectedListKey = state.selectedListKey
        // A list filter applies only in Trakt mode with a non-blank key. In local mode, or with no
        // list chosen, every item is kept.
        val listItems = if (state.sourceMode == LibrarySourceMode.TRAKT && !selectedListKey.isNullOrBlank()) {
            state.items.filter { it.listKeys.contains(selectedListKey) }
        } else {
            state.items
        }
        val typeKey = (state.selectedTypeTab ?: LibraryTypeTab.all).key
        // Example: items of types movie, series and movie with the series tab selected leave the
        // single series item; All keeps all three.
        val typed = if (typeKey == LibraryTypeTab.all.key) listItems else listItems.filter { it.type == typeKey }
        // A null order falls back to the first supported option, ADDED_DESC in the default local
        // list.
        val sortOption = state.selectedSortOption ?: state.supportedSortOptions.first()
        // Sorting runs after filtering, so only the visible items are compared.
        return state.copy(visibleItems = typed.sortedWith(sortOption.comparator))
    }

    fun selectTypeTab(tab: LibraryTypeTab) {
        // The tab and visibleItems change in one atomic update, so the page never sees one without
        // the other.
        _uiState.update { withVisibleItems(it.copy(selectedTypeTab = tab)) }
    }

    fun selectSortOption(option: LibrarySortOption) {
        // Same pattern as selectTypeTab: the order and the resorted items arrive together.
        _uiState.update { withVisibleItems(it.copy(selectedSortOption = option)) }
    }

    /** Shows the items of [tab]; a personal list is also the one the list actions manage. */
    fun selectListTab(tab: LibraryListTab) {
        _uiState.update {
            // Choosing a non-personal list keeps the previous managed key rather than clearing it.
            it.copy(selectedListKey = tab.key, manageSelectedListKey = if (tab.type == LibraryListTab.Type.PERSONAL) tab.key else it.manageSelectedListKey)
        }
        // Re-applies the current data with the new selection through applyDataBundle, the same
        // path repository emissions take, rather than calling withVisibleItems alone.
        uiState.value.let { applyDataBundle(createDataBundle(it.sourceMode, it.isSyncing, it.items, it.listTabs)) }
    }

    /**
     * Each list action is a repository call run through changeLists. The page waits for nothing
     * and learns the outcome from the repository flows or from listError.
     */
    fun createList(name: String, description: String, privacy: TraktListPrivacy) = changeLists { createList(name, description, privacy) }

    fun updateList(key: String, name: String, description: String, privacy: TraktListPrivacy) =
        changeLists { updateList(key, name, description, privacy) }

    fun deleteList(key: String) = changeLists { deleteList(key) }

    fun moveList(key: String, offset: Int) = changeLists { moveList(key, offset) }

    /** Makes a change to the lists; when it fails the lists stay as they were and [LibraryUiState.listError] says why. */
    private fun changeLists(change: suspend LibraryRepository.() -> Unit) {
        // Cleared before launching, so an error from an earlier change disappears as soon as a new
        // change starts.
        _uiState.update { it.copy(listError = null) }
        viewModelScope.launch {
            try {
                // Runs with the repository as receiver, so the lambdas above call its methods
                // directly.
                libraryRepository.change()
            } catch (e: CancellationException) {
                // Rethrown so that clearing the view model cancels a running change quietly
                // instead of showing it as an error.
                throw e
            } catch (e: Exception) {
                // An exception without a message still shows something: its toString, which
                // includes the class name.
                _uiState.update { it.copy(listError = e.message ?: e.toString()) }
            }
        }
    }
}

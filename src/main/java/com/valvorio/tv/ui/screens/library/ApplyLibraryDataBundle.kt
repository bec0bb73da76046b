/*
 * Merges a loaded data bundle into the library UI state inside one atomic update. Each prior
 * selection (list, managed personal list, type tab, sort option) survives only if the new data
 * still offers it, else it falls back to a default, and the result goes through withVisibleItems.
 */
package com.valvorio.tv.ui.screens.library

import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.domain.model.LibrarySourceMode
import kotlinx.coroutines.flow.update

internal fun LibraryViewModel.applyDataBundle(bundle: LibraryViewModel.DataBundle) {
    val (sourceMode, isSyncing, items, listTabs) = bundle

    _uiState.update { state ->
        val selectedListKey = if (sourceMode == LibrarySourceMode.TRAKT) {
            state.selectedListKey
                ?.takeIf { key -> listTabs.any { tab -> tab.key == key } }
                ?: listTabs.firstOrNull()?.key
        } else {
            null
        }

        // Only personal lists qualify here, in any source mode.
        val manageSelectedListKey = state.manageSelectedListKey
            ?.takeIf { key -> listTabs.any { tab -> tab.key == key && tab.type == LibraryListTab.Type.PERSONAL } }
            ?: listTabs.firstOrNull { tab -> tab.type == LibraryListTab.Type.PERSONAL }?.key

        val baseItems = if (
            sourceMode == LibrarySourceMode.TRAKT &&
            !selectedListKey.isNullOrBlank()
        ) {
            items.filter { item -> item.listKeys.contains(selectedListKey) }
        } else {
            items
        }

        // Type tabs are built from the filtered items, so they reflect the selected list rather
        // than the whole library.
        val typeTabs = buildTypeTabs(baseItems)
        val selectedTypeTab = state.selectedTypeTab
            ?.takeIf { selected -> typeTabs.any { tab -> tab.key == selected.key } }
            ?: LibraryTypeTab.all

        val supportedSortOptions = if (sourceMode == LibrarySourceMode.TRAKT) {
            LibrarySortOption.traktOptions
        } else {
            LibrarySortOption.localOptions
        }
        val selectedSortOption = state.selectedSortOption
            ?.takeIf { supportedSortOptions.contains(it) }
            ?: if (sourceMode == LibrarySourceMode.TRAKT) {
                LibrarySortOption.DEFAULT
            } else {
                LibrarySortOption.ADDED_DESC
            }

        // Both sync flags are forced false outside Trakt mode; syncing-only means a sync runs with
        // no items or tabs loaded yet.
        val showSyncingIndicator = sourceMode == LibrarySourceMode.TRAKT && isSyncing
        val showSyncingOnly = sourceMode == LibrarySourceMode.TRAKT &&
            isSyncing &&
            items.isEmpty() &&
            listTabs.isEmpty()

        val normalizedState = state.copy(
            sourceMode = sourceMode,
            items = items,
            listTabs = listTabs,
            typeTabs = typeTabs,
            supportedSortOptions = supportedSortOptions,
            selectedListKey = selectedListKey,
            selectedTypeTab = selectedTypeTab,
            selectedSortOption = selectedSortOption,
            isSyncing = showSyncingIndicator,
            isSyncingOnly = showSyncingOnly,
            manageSelectedListKey = manageSelectedListKey
        )
        withVisibleItems(normalizedState)
    }
}

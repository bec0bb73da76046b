/*
 * Applies each emitted layout preference snapshot to the search UI state in one atomic update,
 * mapping the snapshot's field names onto the state's field names.
 */
package com.valvorio.tv.ui.screens.search

import kotlinx.coroutines.flow.update

/**
 * Copies a [SearchViewModel.LayoutPrefs] snapshot into the matching [SearchUiState]
 * fields, leaving everything else untouched.
 */
class LayoutPrefsApplier(private val viewModel: SearchViewModel) : kotlinx.coroutines.flow.FlowCollector<SearchViewModel.LayoutPrefs> {
    override suspend fun emit(prefs: SearchViewModel.LayoutPrefs) {
        // update retries the lambda if the state changes concurrently, so other fields written
        // meanwhile are kept.
        viewModel._uiState.update { state ->
            state.copy(
                searchCardWidthDp = prefs.widthDp,
                showCatalogTypeSuffixInSearch = prefs.typeSuffixEnabled,
                showAddonNameOnCards = prefs.addonNameEnabled,
                searchCardHeightDp = prefs.heightDp,
                posterCardCornerRadius = prefs.cornerRadiusDp
            )
        }
    }
}

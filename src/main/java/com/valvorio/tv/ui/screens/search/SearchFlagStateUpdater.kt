package com.valvorio.tv.ui.screens.search

import kotlinx.coroutines.flow.update

/**
 * Mirrors the `enableSearchFlagCatalog` preference onto the UI state.
 */
class SearchFlagStateUpdater(private val viewModel: SearchViewModel) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(enabled: Boolean) {
        // Only this field changes; copy keeps the rest of the state.
        viewModel._uiState.update { it.copy(enableSearchFlagCatalog = enabled) }
    }
}

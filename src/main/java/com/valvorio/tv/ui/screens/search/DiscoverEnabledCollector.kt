/*
 * Applies each emitted discover-enabled flag to the search UI state, loading discover catalogs
 * when it turns on and tearing discover state down when it turns off.
 */
package com.valvorio.tv.ui.screens.search

import kotlinx.coroutines.flow.update

class DiscoverEnabledCollector(private val viewModel: SearchViewModel) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(enabled: Boolean) {
        viewModel._uiState.update { it.copy(discoverEnabled = enabled) }
        if (enabled) {
            viewModel.loadDiscoverCatalogs()
        } else {
            // A null discoverJob means there is nothing to cancel, so the state is still cleared
            // below.
            viewModel.discoverJob?.cancel()
            viewModel._uiState.update {
                it.copy(
                    discoverLoading = false,
                    discoverResults = emptyList(),
                    pendingDiscoverResults = emptyList(),
                    discoverLoadingMore = false
                )
            }
        }
    }
}

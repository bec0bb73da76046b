/*
 * Adds the names from each successful catalog page to a shared set. When the set grows, it
 * republishes the top eight names as suggestions in the view model's UI state.
 */
package com.valvorio.tv.ui.screens.search

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.CatalogRow
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SuggestionCollector(
    private val viewModel: SearchViewModel,
    private val query: String,
    private val collectedNames: ConcurrentHashMap.KeySetView<String, Boolean>,
    private val queryLower: String,
) : FlowCollector<NetworkResult<CatalogRow>> {
    override suspend fun emit(value: NetworkResult<CatalogRow>) {
        // A response is dropped once the trimmed live query no longer equals the query this
        // collector was built for, so late results cannot overwrite newer suggestions.
        if (value is NetworkResult.Success && viewModel._uiState.value.query.trim() == query) {
            // Every name is added, so no short-circuiting here
            var changed = false
            value.data.items.forEach { if (collectedNames.add(it.name)) changed = true }
            if (changed) {
                // Names rank by distanceScore against queryLower, highest first, and ties go to
                // the shorter name.
                val suggestions = collectedNames
                    .sortedWith(compareByDescending<String> { it.distanceScore(queryLower) }.thenBy { it.length })
                    .take(8)
                viewModel._uiState.update { it.copy(suggestions = suggestions) }
            }
        }
    }
}

/*
 * Merges a further page of catalog results into an existing row stored under key in the view
 * model's catalog map, then asks the view model to schedule a row refresh.
 */
package com.valvorio.tv.ui.screens.search

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.CatalogRow
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val currentRow: CatalogRow,
    private val viewModel: SearchViewModel,
    private val key: String,
) : FlowCollector<NetworkResult<CatalogRow>> {
    override suspend fun emit(value: NetworkResult<CatalogRow>) {
        when (value) {
            is NetworkResult.Success -> {
                // Items are matched on apiType and id together, so the same id under two different
                // apiTypes counts as two items.
                val existingIds = currentRow.items.map { "${it.apiType}:${it.id}" }.toHashSet()
                val newUniqueItems = value.data.items.filter {
                    !existingIds.contains("${it.apiType}:${it.id}")
                }
                val updatedItems = currentRow.items + newUniqueItems
                
                // Stop paging once a page brings nothing new
                val terminate = newUniqueItems.isEmpty()
                
                // The row keeps its earlier items first, and hasMore stays true only if this page
                // added something new and the source still reports more.
                viewModel.catalogsMap[key] = value.data.copy(
                    items = updatedItems,
                    hasMore = !terminate && value.data.hasMore,
                )
                viewModel.scheduleCatalogRowsUpdate()
            }
            is NetworkResult.Error -> {
                // On failure the earlier items stay as they were and only the loading-more flag is
                // cleared.
                viewModel.catalogsMap[key] = currentRow.copy(isLoadingMore = false)
                viewModel.scheduleCatalogRowsUpdate()
            }
            NetworkResult.Loading -> Unit
        }
    }
}

/*
 * Handles the next page of one catalog row. A success appends only items whose apiType and id are
 * not already in the row, and a failure restores the row with isLoadingMore cleared. Either way
 * the key leaves the loading set and rows are rebuilt.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.CatalogRow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class MoreCatalogItemsCollector(
    private val currentRow: CatalogRow,
    private val model: HomeViewModel,
    private val key: String
) : FlowCollector<NetworkResult<CatalogRow>> {
    override suspend fun emit(result: NetworkResult<CatalogRow>) {
        when (result) {
            is NetworkResult.Success -> {
                val existingIds = currentRow.items.asSequence()
                    .map { "${it.apiType}:${it.id}" }
                    .toHashSet()
                val newUniqueItems = result.data.items
                    .filter { "${it.apiType}:${it.id}" !in existingIds }
                val updatedItems = currentRow.items + newUniqueItems
                // If nothing new was added, hasMore is forced false so paging stops; for example,
                // a page whose items all duplicate existing ones ends paging even if the result
                // reports more.
                val effectiveHasMore = if (newUniqueItems.isEmpty()) false else result.data.hasMore

                model.catalogsMap[key] = result.data.copy(
                    items = updatedItems,
                    hasMore = effectiveHasMore
                )
                model._loadingCatalogs.update { it - key }
                model.scheduleUpdateCatalogRows()
            }

            is NetworkResult.Error -> {
                model.catalogsMap[key] = currentRow.copy(isLoadingMore = false)
                model._loadingCatalogs.update { it - key }
                model.scheduleUpdateCatalogRows()
            }

            NetworkResult.Loading -> Unit
        }
    }
}

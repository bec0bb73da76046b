/*
 * Fetches the first page of one addon catalog, with up to 100 items filtered by the search query.
 * It feeds each result to a SuggestionCollector, which adds names to the set passed in by the
 * caller.
 */
package com.valvorio.tv.ui.screens.search

import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.domain.model.CatalogDescriptor
import java.util.concurrent.ConcurrentHashMap

internal suspend fun loadSuggestionCatalog(
    viewModel: SearchViewModel,
    addon: Addon,
    catalog: CatalogDescriptor,
    query: String,
    collectedNames: ConcurrentHashMap.KeySetView<String, Boolean>,
    queryLower: String,
) {
    try {
        // Paging is turned off with skip 0 and supportsSkip false, and the query travels only as
        // the search extra argument.
        viewModel.catalogRepository.getCatalog(
            addonBaseUrl = addon.baseUrl,
            addonId = addon.id,
            addonName = addon.displayName,
            catalogId = catalog.id,
            catalogName = catalog.name,
            type = catalog.apiType,
            skip = 0,
            limit = 100,
            supportsSkip = false,
            extraArgs = mapOf("search" to query),
        ).collect(
            SuggestionCollector(viewModel, query, collectedNames, queryLower)
        )
    } catch (e: Exception) {
        // Errors while fetching suggestions are ignored
    }
}

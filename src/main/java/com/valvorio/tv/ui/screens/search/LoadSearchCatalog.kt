/*
 * Passes loading of one addon catalog for the search query straight to the view model's
 * loadCatalog.
 */
package com.valvorio.tv.ui.screens.search

import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.domain.model.CatalogDescriptor

internal suspend fun loadSearchCatalog(
    viewModel: SearchViewModel,
    addon: Addon,
    catalog: CatalogDescriptor,
    query: String,
) {
    viewModel.loadCatalog(addon, catalog, query)
}

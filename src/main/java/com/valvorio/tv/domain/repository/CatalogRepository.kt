/*
 * Loads a catalog from an addon one page at a time, as a flow of network results.
 */
package com.valvorio.tv.domain.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.CatalogRow
import kotlinx.coroutines.flow.Flow

/**
 * Each call fetches a single page, so loading more means calling again with a larger skip.
 */
interface CatalogRepository {
    /**
     * One page of a catalog: Loading, then the row or the error. [skip] is sent only to catalogs
     * that support it; [extraArgs] are the catalog's extras (search, genre, ...).
     */
    fun getCatalog(
        addonBaseUrl: String,
        addonId: String,
        addonName: String,
        catalogId: String,
        catalogName: String,
        type: String,
        skip: Int,
        limit: Int,
        supportsSkip: Boolean,
        extraArgs: Map<String, String>,
    ): Flow<NetworkResult<CatalogRow>>
}

/*
 * Collects the result flow of one catalog load, storing a successful row in the view model's
 * catalog map and decrementing the shared pending-load counter once per catalog. A generation
 * captured at launch drops results once a newer load has started. When the counter reaches zero
 * the in-progress flag is cleared, and each result schedules a row rebuild.
 */
package com.valvorio.tv.ui.screens.home

import android.util.Log
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.domain.model.CatalogDescriptor
import com.valvorio.tv.domain.model.CatalogRow
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * hasCountedCompletion is a mutable box owned by the caller, so a second Success or Error from the
 * same flow does not decrement the counter again.
 */
internal class CatalogLoadCollector(
    private val generation: Long,
    private val model: HomeViewModel,
    private val addon: Addon,
    private val catalog: CatalogDescriptor,
    private val hasCountedCompletion: Ref.BooleanRef
) : FlowCollector<NetworkResult<CatalogRow>> {
    override suspend fun emit(result: NetworkResult<CatalogRow>) {
        // Ignore results that belong to a superseded load.
        if (generation != model.catalogLoadGeneration) {
            return
        }
        when (result) {
            is NetworkResult.Success -> {
                val key = model.catalogKey(addon.id, catalog.apiType, catalog.id)
                model.catalogsMap[key] = result.data
                if (!hasCountedCompletion.element) {
                    // The counter cannot go negative; for example 0 - 1 becomes 0.
                    model.pendingCatalogLoads = (model.pendingCatalogLoads - 1).coerceAtLeast(0)
                    hasCountedCompletion.element = true
                }
                Log.d(
                    "HomeViewModel",
                    "Home catalog loaded addonId=${addon.id} type=${catalog.apiType} catalogId=${catalog.id} " +
                        "items=${result.data.items.size} pending=${model.pendingCatalogLoads}"
                )
                // Only the last outstanding catalog clears the flag, and errors count as
                // completion too, so a failing addon cannot leave it set.
                if (model.pendingCatalogLoads == 0) {
                    model.catalogsLoadInProgress = false
                }
                model.scheduleUpdateCatalogRows()
            }

            is NetworkResult.Error -> {
                if (!hasCountedCompletion.element) {
                    model.pendingCatalogLoads = (model.pendingCatalogLoads - 1).coerceAtLeast(0)
                    hasCountedCompletion.element = true
                }
                Log.w(
                    "HomeViewModel",
                    "Home catalog failed addonId=${addon.id} type=${catalog.apiType} catalogId=${catalog.id} " +
                        "code=${result.code} message=${result.message}"
                )
                if (model.pendingCatalogLoads == 0) {
                    model.catalogsLoadInProgress = false
                }
                model.scheduleUpdateCatalogRows()
            }

            is NetworkResult.Loading -> Unit
        }
    }
}

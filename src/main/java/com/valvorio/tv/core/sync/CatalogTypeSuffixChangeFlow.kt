/*
 * Exposes the Boolean upstream as Unit signals through CatalogTypeSuffixChangeCollector. No
 * buffering or conflation is added, so upstream errors and completion pass straight to the caller.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every Boolean value of the upstream flow to Unit, so downstream
 * collectors are notified of each change regardless of the value.
 */
class CatalogTypeSuffixChangeFlow(private val upstream: Flow<Boolean>) : Flow<Unit> {
    /**
     * Each collect starts a fresh upstream collection with its own collector, so concurrent
     * collectors share no state.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(CatalogTypeSuffixChangeCollector(collector))
    }
}

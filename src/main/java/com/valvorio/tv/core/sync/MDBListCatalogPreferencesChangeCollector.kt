package com.valvorio.tv.core.sync

/**
 * Collector that transforms MDBListCatalogPreferences values to Unit.
 */
class MDBListCatalogPreferencesChangeCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Unit>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Upstream suspends until downstream handles each Unit, and duplicate preferences values
        // still emit.
        downstream.emit(Unit)
    }
}

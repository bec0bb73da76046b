package com.valvorio.tv.core.sync

/**
 * Collector that transforms MDBListSettings values to Unit.
 */
class MDBListSettingsChangeCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Unit>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Emits one Unit per MDBListSettings value, and repeated equal values are not filtered.
        downstream.emit(Unit)
    }
}

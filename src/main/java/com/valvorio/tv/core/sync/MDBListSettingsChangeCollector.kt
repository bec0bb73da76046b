package com.valvorio.tv.core.sync

import com.valvorio.tv.domain.model.MDBListSettings

/**
 * Collector that transforms MDBListSettings values to Unit.
 */
class MDBListSettingsChangeCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Unit>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        val settings = value as MDBListSettings
        // Emits one Unit per MDBListSettings value, and repeated equal values are not filtered.
        downstream.emit(Unit)
    }
}

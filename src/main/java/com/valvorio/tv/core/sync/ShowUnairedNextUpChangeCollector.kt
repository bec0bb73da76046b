/*
 * Collector used by ShowUnairedNextUpChangeFlow that accepts values of any type and passes on a
 * bare Unit for each one.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

class ShowUnairedNextUpChangeCollector<T>(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only signals a change; the value itself is dropped.
        // Suspends until downstream accepts the Unit, so upstream cannot run ahead of it.
        downstream.emit(Unit)
    }
}

package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

// Turns every upstream change signal into a Unit emission, whatever its value.
internal class LocalChangesMapCollector(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<Boolean> {
    /**
     * Both true and false pass through; only the number of signals matters downstream.
     */
    override suspend fun emit(value: Boolean) {
        downstream.emit(Unit)
    }
}

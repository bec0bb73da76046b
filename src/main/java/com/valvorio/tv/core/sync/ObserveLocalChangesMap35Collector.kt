package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

class ObserveLocalChangesMap35Collector<T>(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The value is only type-checked; every change is reported as Unit.
        val it = value as Boolean
        // Reached only after the cast succeeds; a null or non-Boolean value throws first.
        downstream.emit(Unit)
    }
}

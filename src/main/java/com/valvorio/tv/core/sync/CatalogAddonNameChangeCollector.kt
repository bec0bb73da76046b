package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

class CatalogAddonNameChangeCollector<T>(private val downstream: FlowCollector<Unit>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null or non-Boolean value throws here, before anything reaches downstream.
        value as Boolean
        downstream.emit(Unit)
    }
}

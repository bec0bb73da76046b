/*
 * Lets a Unit collector take values of any type: each value is discarded and one Unit is sent on
 * in its place.
 */
package com.valvorio.tv.core.sync

/**
 * Forwards [Unit] downstream for every received value.
 */
class SearchFlagCatalogChangeCollector<T>(private val collector: kotlinx.coroutines.flow.FlowCollector<Unit>) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(Unit)
    }
}

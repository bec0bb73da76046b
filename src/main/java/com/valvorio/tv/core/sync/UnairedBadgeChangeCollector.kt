/*
 * Collector used by UnairedBadgeChangeFlow; each value of any type becomes one downstream Unit.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

class UnairedBadgeChangeCollector<T>(private val downstream: FlowCollector<Unit>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(Unit)
    }
}

/*
 * Turns each Boolean from the upstream flow into one Unit emission, dropping the value itself.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ObserveLocalChangesMap35(
    private val upstream: Flow<Boolean>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Each collect call re-collects upstream through a fresh wrapping collector.
        upstream.collect(ObserveLocalChangesMap35Collector(collector))
    }
}

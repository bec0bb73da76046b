/*
 * Adapts an Int flow into a Unit change signal, collecting upstream anew through a fresh collector
 * on every collect and passing its errors through.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContinueWatchingDaysCapChangeFlow(
    private val upstream: Flow<Int>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Upstream values such as 0, or repeats, each still emit a Unit.
        upstream.collect(ContinueWatchingDaysCapChangeCollector<Int>(collector))
    }
}

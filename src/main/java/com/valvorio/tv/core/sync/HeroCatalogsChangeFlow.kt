/*
 * Exposes a flow of lists as a Unit change signal through HeroCatalogsChangeCollector. No
 * conflation is added, so equal lists still signal, and upstream errors pass through.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every list emitted by the upstream flow to [Unit].
 */
class HeroCatalogsChangeFlow(
    private val upstream: Flow<List<*>>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Each collect builds a new wrapper, so no collector state is shared between collections.
        return upstream.collect(HeroCatalogsChangeCollector(collector))
    }
}

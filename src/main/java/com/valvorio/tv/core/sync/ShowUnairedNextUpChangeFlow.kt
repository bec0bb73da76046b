/*
 * Exposes a Boolean flow as Unit change ticks by collecting upstream through
 * ShowUnairedNextUpChangeCollector, once for every collect call.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShowUnairedNextUpChangeFlow(
    private val upstream: Flow<Boolean>
) : Flow<Unit> {
    /**
     * Both true and false, repeated or not, each produce one Unit.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(ShowUnairedNextUpChangeCollector<Boolean>(collector))
    }
}

/*
 * Exposes a Number flow as a Unit change signal, collecting upstream afresh through a new
 * PosterCardWidthChangeCollector on every collect call.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PosterCardWidthChangeFlow(

    private val upstream: Flow<Number>

) : Flow<Unit> {

    /**
     * Upstream completion and exceptions pass through to the caller unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {

        upstream.collect(PosterCardWidthChangeCollector(collector))

    }

}

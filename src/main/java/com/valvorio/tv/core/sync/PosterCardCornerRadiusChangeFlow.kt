/*
 * Adapts an Int source into a Unit change signal through PosterCardCornerRadiusChangeCollector. No
 * conflation is added, so repeated radii still signal, and source errors reach the caller.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow

/**
 * Maps every value of [source] to [Unit].
 */
class PosterCardCornerRadiusChangeFlow(private val source: Flow<Int>) : Flow<Unit> {
    /**
     * Each collect subscribes to source afresh, emitting one Unit per value.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Unit>) {
        source.collect(PosterCardCornerRadiusChangeCollector<Int>(collector))
    }
}

/*
 * Turns a Number flow into a Unit change signal by wrapping each collector in a fresh
 * PosterCardHeightChangeCollector, so repeated heights still signal.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PosterCardHeightChangeFlow(

    private val upstream: Flow<Number>

) : Flow<Unit> {

    /**
     * Runs in the caller's coroutine, with no buffering or context switch added here.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {

        upstream.collect(PosterCardHeightChangeCollector(collector))

    }

}

/*
 * Accepts any Number, such as an Int or a Float, and drops it, sending one Unit downstream per
 * value for PosterCardHeightChangeFlow.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

class PosterCardHeightChangeCollector(

    private val downstream: FlowCollector<Unit>

) : FlowCollector<Number> {

    override suspend fun emit(value: Number) {

        // Suspends until downstream handles the Unit, so upstream waits on slow consumers.
        downstream.emit(Unit)

    }

}

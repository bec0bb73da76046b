/*
 * The wrapper that PosterCardWidthChangeFlow builds per collection. Emit suspends upstream until
 * downstream has handled the Unit.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

class PosterCardWidthChangeCollector(

    private val downstream: FlowCollector<Unit>

) : FlowCollector<Number> {

    /**
     * Any Number maps to Unit, so equal successive values still signal.
     */
    override suspend fun emit(value: Number) {

        downstream.emit(Unit)

    }

}

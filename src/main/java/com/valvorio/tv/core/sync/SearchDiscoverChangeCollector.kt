/*
 * Adapts a Boolean source into Unit signals. Each emit suspends the source until downstream has
 * handled it, so nothing is buffered.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

class SearchDiscoverChangeCollector(

    private val downstream: FlowCollector<Unit>

) : FlowCollector<Boolean> {

    /**
     * Every value, including repeats, becomes one Unit, and the Boolean itself is dropped.
     */
    override suspend fun emit(value: Boolean) {

        downstream.emit(Unit)

    }

}

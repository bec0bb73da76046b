package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow

/**
 * Maps every value of [source] to [Unit].
 */
class ObserveLocalChangesMap22Flow(private val source: Flow<Boolean>) : Flow<Unit> {
    /**
     * Each collect subscribes to source afresh, emitting one Unit per value.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Unit>) {
        source.collect(ObserveLocalChangesMap22Collector<Boolean>(collector))
    }
}

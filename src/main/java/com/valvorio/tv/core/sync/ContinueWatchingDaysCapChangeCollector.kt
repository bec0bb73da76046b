package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

class ContinueWatchingDaysCapChangeCollector<T>(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<T> {
    /**
     * A value that is not a Number throws here, ending collection with that exception.
     */
    override suspend fun emit(value: T) {
        // Only signals a change; the value itself is dropped.
        val it = (value as Number).toInt()
        downstream.emit(Unit)
    }
}

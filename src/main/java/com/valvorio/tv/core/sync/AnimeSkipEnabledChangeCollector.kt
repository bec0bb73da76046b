package com.valvorio.tv.core.sync

/**
 * Collector that transforms Boolean values to Unit.
 */
class AnimeSkipEnabledChangeCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Unit>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNUSED_VARIABLE")
        val ignored = value as Boolean
        // Upstream waits until the downstream collector returns from handling this event.
        downstream.emit(Unit)
    }
}

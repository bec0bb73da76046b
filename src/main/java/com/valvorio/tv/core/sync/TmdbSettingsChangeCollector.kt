package com.valvorio.tv.core.sync

/**
 * Collector that transforms TmdbSettings values to Unit.
 */
class TmdbSettingsChangeCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Unit>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Every upstream value becomes one Unit event, even one equal to the last.
        downstream.emit(Unit)
    }
}

/*
 * Accepts values of any type T and drops each one, so downstream sees one Unit per value and
 * nothing of its content.
 */
package com.valvorio.tv.core.sync

/**
 * Collector that transforms Boolean values to Unit.
 */
class AnimeSkipEnabledChangeCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Unit>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Upstream waits until the downstream collector returns from handling this event.
        downstream.emit(Unit)
    }
}

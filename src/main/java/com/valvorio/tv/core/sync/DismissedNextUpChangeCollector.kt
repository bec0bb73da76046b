/*
 * A generic wrapper that DismissedNextUpChangeFlow creates per collection, holding only the
 * downstream collector it signals.
 */
package com.valvorio.tv.core.sync

class DismissedNextUpChangeCollector<T>(private val downstream: kotlinx.coroutines.flow.FlowCollector<Unit>) : kotlinx.coroutines.flow.FlowCollector<T> {
    // Every upstream value becomes a plain Unit change signal.
    override suspend fun emit(value: T) {
        // Upstream waits until downstream handles each signal; equal values still signal.
        downstream.emit(Unit)
    }
}

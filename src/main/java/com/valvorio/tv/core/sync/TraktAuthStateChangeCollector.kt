package com.valvorio.tv.core.sync

import com.valvorio.tv.data.local.TraktAuthState
import kotlinx.coroutines.flow.FlowCollector

class TraktAuthStateChangeCollector<T>(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<T> {
    /**
     * Any value that is not a TraktAuthState fails the cast and throws out of the upstream
     * collect.
     */
    override suspend fun emit(value: T) {
        // Only signals a change; the value itself is dropped.
        val it = value as TraktAuthState
        downstream.emit(Unit)
    }
}

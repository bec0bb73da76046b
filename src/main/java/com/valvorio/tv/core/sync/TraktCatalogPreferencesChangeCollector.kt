package com.valvorio.tv.core.sync

import com.valvorio.tv.data.local.TraktCatalogPreferences
import kotlinx.coroutines.flow.FlowCollector

class TraktCatalogPreferencesChangeCollector<T>(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<T> {
    /**
     * Null or any other type fails the cast and throws from emit.
     */
    override suspend fun emit(value: T) {
        // Only signals a change; the value itself is dropped.
        val it = value as TraktCatalogPreferences
        downstream.emit(Unit)
    }
}

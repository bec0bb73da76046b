/*
 * Collector used by TraktCatalogPreferencesChangeFlow: each preferences value is dropped and one
 * Unit is emitted downstream instead.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

class TraktCatalogPreferencesChangeCollector<T>(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only signals a change; the value itself is dropped.
        downstream.emit(Unit)
    }
}

/*
 * Passes downstream only the first key of each emitted list, or null when the list is empty.
 */
package com.valvorio.tv.data.local

import kotlinx.coroutines.flow.FlowCollector

class FirstCatalogKeyCollector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        downstream.emit(value.firstOrNull())
    }
}

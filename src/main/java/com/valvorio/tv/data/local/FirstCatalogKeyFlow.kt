/*
 * A Flow that turns each upstream key list into its first key, or null if the list is empty, by
 * collecting upstream through FirstCatalogKeyCollector.
 */
package com.valvorio.tv.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstCatalogKeyFlow(
    private val upstream: Flow<List<String>>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(FirstCatalogKeyCollector(collector))
    }
}

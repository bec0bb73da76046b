/*
 * Maps each upstream snapshot to the membership set for one key.
 */
package com.valvorio.tv.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveMembershipMap(
    private val upstream: Flow<TraktLibraryService.Snapshot>,
    private val key: String,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // Each collection re-collects upstream through a fresh adapter.
        upstream.collect(ObserveMembershipMapCollector(collector, key))
    }
}

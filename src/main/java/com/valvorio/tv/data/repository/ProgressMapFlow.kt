/*
 * Adapts a flow of progress lists into a flow of single entries; every collect subscribes to the
 * source afresh through a new ProgressMapCollector bound to the caller.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProgressMapFlow(
    private val source: Flow<List<WatchProgress>>,
    private val contentId: String,
) : Flow<WatchProgress?> {
    override suspend fun collect(collector: FlowCollector<WatchProgress?>) {
        source.collect(ProgressMapCollector(collector, contentId))
    }
}

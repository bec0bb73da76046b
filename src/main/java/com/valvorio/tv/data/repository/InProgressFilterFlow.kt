/*
 * Cold flow that filters lists of progress. Each collect subscribes to the source afresh and
 * routes every list through InProgressFilterCollector.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class InProgressFilterFlow(
    private val source: Flow<List<WatchProgress>>
) : Flow<List<WatchProgress>> {

    override suspend fun collect(collector: FlowCollector<List<WatchProgress>>) {
        source.collect(InProgressFilterCollector(collector))
    }
}

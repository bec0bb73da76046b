/*
 * Narrows any progress-list flow, such as AllProgressFlow, to in-progress entries by collecting it
 * through InProgressCollector each time it is collected.
 */
package com.valvorio.tv.data.local

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InProgressFlow(private val upstream: Flow<List<WatchProgress>>) : Flow<List<WatchProgress>> {
    override suspend fun collect(collector: FlowCollector<List<WatchProgress>>) {
        upstream.collect(InProgressCollector(collector))
    }
}

/*
 * Forwards each progress list with only the entries whose isInProgress() holds, keeping the
 * incoming order; an empty result is still emitted.
 */
package com.valvorio.tv.data.local

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector

class InProgressCollector(private val collector: FlowCollector<List<WatchProgress>>) : FlowCollector<List<WatchProgress>> {
    override suspend fun emit(value: List<WatchProgress>) {
        collector.emit(value.filter { it.isInProgress() })
    }
}

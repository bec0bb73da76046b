/*
 * Wraps a downstream collector so that each list reaches it holding only the entries whose
 * isInProgress() is true, even when that leaves the list empty.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector

internal class InProgressFilterCollector(
    private val collector: FlowCollector<List<WatchProgress>>
) : FlowCollector<List<WatchProgress>> {

    override suspend fun emit(value: List<WatchProgress>) {
        collector.emit(value.filter { it.isInProgress() })
    }
}

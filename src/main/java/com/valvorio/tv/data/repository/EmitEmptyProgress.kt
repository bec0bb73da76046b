/*
 * Emits a single empty progress list into the receiving flow collector.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<WatchProgress>>.emitEmptyProgress() {
    emit(emptyList())
}

package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ObserveLocalChangesMap35(
    private val unsafeTransform: Flow<Boolean>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Each upstream Boolean yields exactly one Unit; repeated values are not filtered.
        unsafeTransform.collect(ObserveLocalChangesMap35Collector(collector))
    }
}

/*
 * Adapts a Boolean flow into a Unit flow by collecting upstream through LocalChangesMapCollector,
 * which emits Unit for every value.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class LocalChangesMappedFlow(
    private val upstream: Flow<Boolean>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(LocalChangesMapCollector(collector))
    }
}

/*
 * Exposes a HomeLayout flow as a Unit change signal by collecting it through a new
 * HomeLayoutChangeCollector on each collect, with no buffering or context switch added.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.domain.model.HomeLayout

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HomeLayoutChangeFlow(
    private val upstream: Flow<HomeLayout>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Every HomeLayout emission, repeated or not, becomes one Unit; upstream errors propagate
        // unchanged.
        upstream.collect(HomeLayoutChangeCollector(collector))
    }
}

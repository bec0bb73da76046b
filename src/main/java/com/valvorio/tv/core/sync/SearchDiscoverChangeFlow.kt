/*
 * Presents a Boolean flow as a Flow<Unit> by collecting upstream through a
 * SearchDiscoverChangeCollector wrapped around each caller's collector.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchDiscoverChangeFlow(

    private val upstream: Flow<Boolean>

) : Flow<Unit> {

    /**
     * Each collect subscribes upstream anew, with its own wrapping collector.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {

        upstream.collect(SearchDiscoverChangeCollector(collector))

    }

}

/*
 * Turns a Boolean flow into change ticks through SearchFlagCatalogChangeCollector; the flow is
 * cold, so every collect subscribes to source again.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow

/**
 * Maps every value of [source] to [Unit].
 */
class SearchFlagCatalogChangeFlow(private val source: Flow<Boolean>) : Flow<Unit> {
    /**
     * Equal consecutive values are not filtered; each still yields one Unit.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Unit>) {
        source.collect(SearchFlagCatalogChangeCollector<Boolean>(collector))
    }
}

/*
 * Wraps an upstream Meta result flow so each collection runs upstream through
 * LoadingFilterCollector, hiding loading states.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class LoadingFilterFlow(
    private val upstream: Flow<NetworkResult<Meta>>
) : Flow<NetworkResult<Meta>> {
    override suspend fun collect(collector: FlowCollector<NetworkResult<Meta>>) {
        // Each collect call starts its own upstream collection.
        upstream.collect(LoadingFilterCollector(collector))
    }
}

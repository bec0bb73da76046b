/*
 * Forwards Meta results to a wrapped downstream collector in arrival order, dropping loading
 * states.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta

import kotlinx.coroutines.flow.FlowCollector

// Passes every result downstream except loading states.
internal class LoadingFilterCollector(
    private val downstream: FlowCollector<NetworkResult<Meta>>
) : FlowCollector<NetworkResult<Meta>> {
    override suspend fun emit(value: NetworkResult<Meta>) {
        // A Loading value is dropped outright, never held back or emitted later.
        if (value !is NetworkResult.Loading) {
            downstream.emit(value)
        }
    }
}

/*
 * Feeds each NetworkResult<Meta> from a meta-loading flow into the view model's UI state: Loading
 * raises isLoading, Error clears it and stores the message, and Success hands the data to
 * applyMetaWithEnrichment.
 */
package com.valvorio.tv.ui.screens.detail

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LoadMetaCollector(
    private val model: MetaDetailsViewModel
) : FlowCollector<NetworkResult<Meta>> {

    override suspend fun emit(result: NetworkResult<Meta>) {
        when (result) {
            is NetworkResult.Success -> {
                model.applyMetaWithEnrichment(result.data)
            }
            is NetworkResult.Error -> {
                // Only isLoading and error change here, so any meta already in the state stays as
                // it was.
                model._uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        error = result.message
                    )
                }
            }
            is NetworkResult.Loading -> {
                model._uiState.update { state ->
                    state.copy(
                        isLoading = true
                    )
                }
            }
        }
    }
}

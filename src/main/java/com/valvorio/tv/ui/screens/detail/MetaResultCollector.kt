/*
 * Receives meta lookup results and turns each one into a UI state change. Success goes straight to
 * enrichment, and Loading sets the loading flag. An error triggers one retry against the preferred
 * addon when its base URL is set and not blank. The original error message is shown and loading
 * cleared only when that retry fails or there is no preferred addon.
 */
package com.valvorio.tv.ui.screens.detail

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Collector class for meta flow results.
 */
internal class MetaResultCollector(
    private val model: MetaDetailsViewModel,
    private val metaLookupId: String
) : FlowCollector<NetworkResult<Meta>> {
    override suspend fun emit(result: NetworkResult<Meta>) {
        var finalMetaResult: NetworkResult<Meta>? = null

        when (result) {
            is NetworkResult.Success -> {
                model.applyMetaWithEnrichment(result.data)
                return
            }

            is NetworkResult.Error -> {
                // Retry with the preferred addon, if one is set.
                val preferredAddonBaseUrl = model.preferredAddonBaseUrl
                    ?.takeIf { it.isNotBlank() }

                if (preferredAddonBaseUrl != null) {
                    val preferredResult = model.metaRepository
                        .getMeta(
                            preferredAddonBaseUrl,
                            model.itemType,
                            metaLookupId
                        )
                        .first { it !is NetworkResult.Loading }

                    // An error from the retry is discarded, so the first error's message is the
                    // one shown.
                    if (preferredResult is NetworkResult.Success) {
                        finalMetaResult = preferredResult
                    }
                }

                // If fallback also fails, show the original error.
                if (finalMetaResult == null) {
                    model._uiState.update {
                        it.copy(
                            isLoading = false,
                            error = result.message
                        )
                    }
                    return
                }
            }

            NetworkResult.Loading -> {
                model._uiState.update { it.copy(isLoading = true) }
                return
            }
        }

        // This point is reached only after a successful retry; the null check mirrors the early
        // returns above.
        val metaResult = finalMetaResult ?: return
        if (metaResult is NetworkResult.Success) {
            model.applyMetaWithEnrichment(metaResult.data)
        }
    }
}

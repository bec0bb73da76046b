/*
 * Handles each result of one discover page request: Success rebuilds the visible and pending
 * lists, Error ends loading and pagination, and Loading is ignored. Each collector carries its
 * request's reset flag, prior visible count and page number. It reads and clears the view model's
 * one-shot revealBatchAfterNextDiscoverFetch flag.
 */
package com.valvorio.tv.ui.screens.search

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.util.isUnreleased
import com.valvorio.tv.domain.model.CatalogRow
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Merges one discover page result into [SearchUiState], deduping by type and id,
 * optionally dropping unreleased items and revealing a further batch.
 */
class DiscoverFetchCollector(
    private val reset: Boolean,
    private val visibleCountBeforeRequest: Int,
    private val currentPage: Int,
    private val viewModel: SearchViewModel
) : FlowCollector<NetworkResult<CatalogRow>> {
    override suspend fun emit(result: NetworkResult<CatalogRow>) {
        when (result) {
            is NetworkResult.Success -> {
                val incomingItems = result.data.items
                // A reset starts from nothing; otherwise both shown and pending items count as
                // known, so items held in pending are not treated as new.
                val existingItems = if (reset) {
                    emptyList()
                } else {
                    viewModel._uiState.value.discoverResults + viewModel._uiState.value.pendingDiscoverResults
                }
                // Keys join apiType and id, so the same id under two types stays as two items.
                val existingKeys = existingItems.asSequence().map { "${it.apiType}:${it.id}" }.toSet()
                val hasNewUniqueItems = incomingItems.any { "${it.apiType}:${it.id}" !in existingKeys }

                val merged = if (reset) incomingItems else existingItems + incomingItems
                val rawDeduped = merged.distinctBy { "${it.apiType}:${it.id}" }
                // Filtering runs after dedupe and against today's date, so the visible count below
                // covers only items that pass.
                val deduped = if (viewModel.hideUnreleasedContent) {
                    val today = LocalDate.now()
                    rawDeduped.filterNot { it.isUnreleased(today) }
                } else {
                    rawDeduped
                }
                val shouldRevealBatch = !reset && viewModel.revealBatchAfterNextDiscoverFetch
                val minVisibleCount = 100
                // Example: a prior count of 120 with a reveal pending gives 170, and a prior count
                // of 30 without one gives 100. A reset always gives 100, and items past the count
                // go to pending.
                val visibleCount = if (reset) {
                    minVisibleCount
                } else if (shouldRevealBatch) {
                    (visibleCountBeforeRequest + 50).coerceAtLeast(minVisibleCount)
                } else {
                    visibleCountBeforeRequest.coerceAtLeast(minVisibleCount)
                }
                val newVisible = deduped.take(visibleCount)
                val newPending = deduped.drop(visibleCount)
                // A follow-up page that brought nothing new ends pagination
                val shouldStopPagination = !reset && !hasNewUniqueItems
                viewModel._uiState.update {
                    it.copy(
                        discoverLoading = false,
                        discoverLoadingMore = false,
                        discoverResults = newVisible,
                        pendingDiscoverResults = newPending,
                        discoverHasMore = if (shouldStopPagination) false else result.data.hasMore,
                        discoverPage = if (shouldStopPagination) it.discoverPage else currentPage
                    )
                }
                // Cleared after every success, reset or not, so a reveal request is used at most
                // once.
                viewModel.revealBatchAfterNextDiscoverFetch = false
            }
            is NetworkResult.Error -> {
                // An error also drops any pending reveal request and marks that no more pages
                // follow.
                viewModel.revealBatchAfterNextDiscoverFetch = false
                viewModel._uiState.update {
                    it.copy(
                        discoverLoading = false,
                        discoverLoadingMore = false,
                        discoverHasMore = false
                    )
                }
            }
            NetworkResult.Loading -> Unit
        }
    }
}

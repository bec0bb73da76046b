/*
 * Waits for all search jobs and swallows any exception from joining, then clears the searching
 * flag only if the trimmed submitted query still equals this search's query.
 */
package com.valvorio.tv.ui.screens.search

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll

internal suspend fun awaitSearchJobs(
    viewModel: SearchViewModel,
    jobs: List<Job>,
    query: String,
) {
    try {
        jobs.joinAll()
    } catch (e: Exception) {
        // Failures of single catalog jobs are ignored
    } finally {
        // If a newer query was submitted meanwhile, its search still owns the flag, so it is left
        // set.
        if (viewModel.uiState.value.submittedQuery.trim() == query) {
            viewModel._uiState.update { it.copy(isSearching = false) }
        }
    }
}

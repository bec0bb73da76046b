/*
 * Turns a continue-watching settings snapshot into the home screen's in-progress row. Progress
 * items pass an age cap, the newest 300 are kept, and in-progress entries are filtered and
 * deduplicated. The result goes to UI state only when it differs, and then feeds two progressive
 * enrichment steps.
 */
package com.valvorio.tv.ui.screens.home

import android.util.Log
import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.update

internal suspend fun HomeViewModel.handleContinueWatchingSnapshot(
    snapshot: ContinueWatchingSettingsSnapshot
) {
    val allItems = snapshot.items
    val daysCap = snapshot.daysCap
    val dismissedNextUp = snapshot.dismissedNextUp
    val showUnairedNextUp = snapshot.showUnairedNextUp
    // A days cap of 0 means no age limit on watched items
    val cutoffTime = if (daysCap == 0) null else System.currentTimeMillis() - (daysCap.toLong() * 24 * 60 * 60 * 1000)
    // The sort comes before the cut, so the newest 300 survive; for example, a daysCap of 7 keeps
    // items watched within the last 604,800,000 ms.
    val recentItems = allItems
        .asSequence()
        .filter { cutoffTime == null || it.lastWatched >= cutoffTime }
        .sortedByDescending { it.lastWatched }
        .take(300)
        .toList()

    Log.d("HomeViewModel", "allProgress emitted=${allItems.size} recentWindow=${recentItems.size}")

    val inProgressItems = recentItems.filter { shouldTreatAsInProgressForContinueWatching(it) }
    val inProgressOnly: List<ContinueWatchingItem.InProgress> = deduplicateInProgress(inProgressItems)
        .map { ContinueWatchingItem.InProgress(it) }

    Log.d("HomeViewModel", "inProgressOnly: ${inProgressOnly.size} items after filter+dedup")

    // An equal list keeps the existing state instance.
    _uiState.update { state ->
        if (state.continueWatchingItems == inProgressOnly) {
            state
        } else {
            state.copy(continueWatchingItems = inProgressOnly)
        }
    }

    enrichContinueWatchingProgressively(
        recentItems,
        inProgressOnly,
        dismissedNextUp,
        showUnairedNextUp
    )
    enrichInProgressEpisodeDetailsProgressively(inProgressOnly)
}

/*
 * Loads a tab's movie and show items while holding one semaphore permit, then returns them sorted
 * and paired with tab.key.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.LibraryListTab
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun TraktLibraryService.fetchPersonalListEntries(semaphore: Semaphore, tab: LibraryListTab): Pair<String, List<LibraryEntry>> =
    semaphore.withPermit {
        val listId = tab.traktListId?.toString() ?: tab.slug
        // Uses traktListId when present, else slug; a null or blank id returns an empty list
        // without fetching anything.
        if (listId.isNullOrBlank()) return@withPermit tab.key to emptyList()
        val movies = fetchPersonalListItems(listId, "movie", tab.key)
        val shows = fetchPersonalListItems(listId, "show", tab.key)
        // Lower traktRank comes first; entries with equal rank go newest listedAt first.
        val combined = (movies + shows).sortedWith(
            PersonalListsListedAtThenComparator(PersonalListsTraktRankComparator())
        )
        tab.key to combined
    }

/*
 * Keeps the order from previous and only breaks its ties (a result of 0) by putting the newer
 * listedAt first.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.LibraryEntry

internal class WatchlistListedAtThenComparator(
    private val previous: Comparator<LibraryEntry>
) : Comparator<LibraryEntry> {
    override fun compare(a: LibraryEntry, b: LibraryEntry): Int {
        val prevCompare = previous.compare(a, b)
        if (prevCompare != 0) return prevCompare
        return b.listedAt.compareTo(a.listedAt)
    }
}

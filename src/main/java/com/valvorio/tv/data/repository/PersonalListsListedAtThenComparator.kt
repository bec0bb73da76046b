/*
 * Uses previous as the primary order; only when it returns 0 does the comparison fall back to
 * newest listedAt first.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.LibraryEntry

internal class PersonalListsListedAtThenComparator(
    private val previous: Comparator<LibraryEntry>
) : Comparator<LibraryEntry> {
    override fun compare(a: LibraryEntry, b: LibraryEntry): Int {
        val prevCompare = previous.compare(a, b)
        if (prevCompare != 0) return prevCompare
        return b.listedAt.compareTo(a.listedAt)
    }
}

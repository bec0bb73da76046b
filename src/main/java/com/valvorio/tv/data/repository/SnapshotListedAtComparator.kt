package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.LibraryEntry

/**
 * Orders entries by [LibraryEntry.listedAt], newest first.
 */
internal class SnapshotListedAtComparator : Comparator<LibraryEntry> {
    /**
     * Arguments are swapped for descending order; equal timestamps return 0, so the stable sort
     * keeps input order.
     */
    override fun compare(a: LibraryEntry, b: LibraryEntry): Int = b.listedAt.compareTo(a.listedAt)
}

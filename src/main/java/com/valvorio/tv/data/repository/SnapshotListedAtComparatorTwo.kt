package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.LibraryEntry

/**
 * Orders entries by [LibraryEntry.listedAt], newest first.
 */
internal class SnapshotListedAtComparatorTwo : Comparator<LibraryEntry> {
    /**
     * Swapped arguments give descending order; equal listedAt returns 0 and keeps input order.
     */
    override fun compare(a: LibraryEntry, b: LibraryEntry): Int = b.listedAt.compareTo(a.listedAt)
}

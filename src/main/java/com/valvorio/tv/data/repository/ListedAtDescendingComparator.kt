/*
 * Orders library entries by listedAt, newest first, by comparing b against a.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.LibraryEntry

internal class ListedAtDescendingComparator : Comparator<LibraryEntry> {
    override fun compare(a: LibraryEntry, b: LibraryEntry): Int = compareValues(b.listedAt, a.listedAt)
}

/*
 * Sorts by Trakt rank ascending; entries without a rank count as Int.MAX_VALUE, so they sort after
 * ranked entries.
 */
package com.valvorio.tv.ui.screens.library

import com.valvorio.tv.domain.model.LibraryEntry

public class TraktRankComparator : Comparator<LibraryEntry> {
    public override fun compare(a: LibraryEntry, b: LibraryEntry): Int {
        val left = a.traktRank ?: Int.MAX_VALUE
        val right = b.traktRank ?: Int.MAX_VALUE
        return compareValues(left, right)
    }
}

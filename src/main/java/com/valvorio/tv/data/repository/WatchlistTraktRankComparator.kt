/*
 * Sorts by ascending traktRank, with null counted as Int.MAX_VALUE, so unranked entries follow
 * those ranked below that value.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.LibraryEntry

internal class WatchlistTraktRankComparator : Comparator<LibraryEntry> {
    override fun compare(a: LibraryEntry, b: LibraryEntry): Int {
        val aRank = a.traktRank ?: Int.MAX_VALUE
        val bRank = b.traktRank ?: Int.MAX_VALUE
        return aRank.compareTo(bRank)
    }
}

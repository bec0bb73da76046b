/*
 * Sorts by ascending traktRank, with a null rank treated as Int.MAX_VALUE; for example, ranks 3,
 * null, 1 sort as 1, 3, null.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.LibraryEntry

internal class PersonalListsTraktRankComparator : Comparator<LibraryEntry> {
    override fun compare(a: LibraryEntry, b: LibraryEntry): Int {
        val aRank = a.traktRank ?: Int.MAX_VALUE
        val bRank = b.traktRank ?: Int.MAX_VALUE
        return aRank.compareTo(bRank)
    }
}

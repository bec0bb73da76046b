/*
 * Sorts collection parts by their release date text, earliest first.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbCollectionPart
import kotlin.comparisons.compareValues

internal class ReleaseDateComparator : Comparator<TmdbCollectionPart> {
    override fun compare(a: TmdbCollectionPart, b: TmdbCollectionPart): Int {
        // A missing date compares as "9999", so undated parts sort after dates that start with a
        // lower year.
        val dateA = a.releaseDate ?: "9999"
        val dateB = b.releaseDate ?: "9999"
        return compareValues(dateA, dateB)
    }
}

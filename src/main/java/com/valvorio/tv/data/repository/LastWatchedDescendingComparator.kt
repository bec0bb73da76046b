/*
 * Orders watch progress entries newest first, because compareValues gets b before a, so a later
 * lastWatched sorts earlier.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlin.comparisons.compareValues

class LastWatchedDescendingComparator : Comparator<WatchProgress> {
    override fun compare(a: WatchProgress, b: WatchProgress): Int {
        return compareValues(b.lastWatched, a.lastWatched)
    }
}

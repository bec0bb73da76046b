/*
 * Sorts map entries newest first by the lastWatched of their WatchProgress value, so an entry at
 * 500 comes before one at 300.
 */
package com.valvorio.tv.data.local

import com.valvorio.tv.domain.model.WatchProgress

class PruneOldItemsWatchProgressComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val aTime = ((a as MutableMap.MutableEntry<*, *>).value as WatchProgress).lastWatched
        val bTime = ((b as MutableMap.MutableEntry<*, *>).value as WatchProgress).lastWatched
        return compareValues(bTime, aTime)
    }
}

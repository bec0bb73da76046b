/*
 * Orders map entries whose values are WatchProgress by lastWatched, newest first; entries with any
 * other value type throw ClassCastException.
 */
package com.valvorio.tv.data.local

import com.valvorio.tv.domain.model.WatchProgress

class PruneOldItemsEntryComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val aTime = ((a as MutableMap.MutableEntry<*, *>).value as WatchProgress).lastWatched
        val bTime = ((b as MutableMap.MutableEntry<*, *>).value as WatchProgress).lastWatched
        return compareValues(bTime, aTime)
    }
}

/*
 * Orders WatchProgress with the newest lastWatched first by swapping the arguments to
 * compareValues.
 */
package com.valvorio.tv.data.local

import com.valvorio.tv.domain.model.WatchProgress

class AllRawProgressComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as WatchProgress).lastWatched, (a as WatchProgress).lastWatched)
}

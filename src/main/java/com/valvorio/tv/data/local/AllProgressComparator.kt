/*
 * Sorts WatchProgress by lastWatched descending, so 200 comes before 100; elements of any other
 * type fail the cast.
 */
package com.valvorio.tv.data.local

import com.valvorio.tv.domain.model.WatchProgress

class AllProgressComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as WatchProgress).lastWatched, (a as WatchProgress).lastWatched)
}

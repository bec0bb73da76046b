package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress

internal class LastWatchedDescendingComparator : Comparator<WatchProgress> {
    /**
     * Arguments swapped so the most recent lastWatched comes first.
     */
    override fun compare(a: WatchProgress, b: WatchProgress): Int =
        compareValues(b.lastWatched, a.lastWatched)
}

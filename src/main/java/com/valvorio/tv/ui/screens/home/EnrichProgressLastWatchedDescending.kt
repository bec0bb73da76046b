/*
 * Orders WatchProgress entries by lastWatched, newest first, because b is passed to compareValues
 * before a.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.domain.model.WatchProgress

class EnrichProgressLastWatchedDescending<T> : Comparator<WatchProgress> {
    override fun compare(a: WatchProgress, b: WatchProgress): Int = compareValues(b.lastWatched, a.lastWatched)
}

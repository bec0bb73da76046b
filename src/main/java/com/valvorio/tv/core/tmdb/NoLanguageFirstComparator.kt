/*
 * Keeps a previous image ordering and, only where it reports a tie, puts images with no iso6391
 * before tagged ones.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbImage

internal class NoLanguageFirstComparator(
    private val previous: Comparator<TmdbImage>,
) : Comparator<TmdbImage> {
    override fun compare(a: TmdbImage?, b: TmdbImage?): Int {
        val prev = previous.compare(a, b)
        if (prev != 0) return prev
        return compareValues(b!!.iso6391 == null, a!!.iso6391 == null)
    }
}

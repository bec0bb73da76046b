/*
 * Keeps a previous recommendation ordering and breaks its ties by vote average, highest first.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbRecommendationResult

internal class VoteAverageComparator(
    private val previous: Comparator<TmdbRecommendationResult>,
) : Comparator<TmdbRecommendationResult> {
    override fun compare(a: TmdbRecommendationResult?, b: TmdbRecommendationResult?): Int {
        val prev = previous.compare(a, b)
        if (prev != 0) return prev
        // Swapped arguments sort descending: 7.5 precedes 6.0, and a null average counts as 0.0.
        return compareValues(b!!.voteAverage ?: 0.0, a!!.voteAverage ?: 0.0)
    }
}

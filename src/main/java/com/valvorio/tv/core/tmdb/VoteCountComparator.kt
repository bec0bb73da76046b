/*
 * Keeps a previous recommendation ordering and breaks its ties by vote count, highest first.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbRecommendationResult

internal class VoteCountComparator(
    private val previous: Comparator<TmdbRecommendationResult>,
) : Comparator<TmdbRecommendationResult> {
    override fun compare(a: TmdbRecommendationResult?, b: TmdbRecommendationResult?): Int {
        val prev = previous.compare(a, b)
        if (prev != 0) return prev
        // Swapped arguments sort descending: 1200 votes precede 300, and a null count counts as 0.
        return compareValues(b!!.voteCount ?: 0, a!!.voteCount ?: 0)
    }
}

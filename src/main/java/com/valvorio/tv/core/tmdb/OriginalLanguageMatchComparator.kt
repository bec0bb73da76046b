/*
 * Returns 0 for two matches or two non-matches, so a wrapping comparator such as
 * VoteAverageComparator decides within each group.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbRecommendationResult

// Results whose original language matches languageCode sort first.
internal class OriginalLanguageMatchComparator(
    private val languageCode: String,
) : Comparator<TmdbRecommendationResult> {
    override fun compare(a: TmdbRecommendationResult?, b: TmdbRecommendationResult?): Int {
        // Case is ignored, so "EN" matches "en"; a null originalLanguage never matches.
        val aMatches = a!!.originalLanguage?.equals(languageCode, ignoreCase = true) == true
        val bMatches = b!!.originalLanguage?.equals(languageCode, ignoreCase = true) == true
        // Swapped arguments rank true before false.
        return compareValues(bMatches, aMatches)
    }
}

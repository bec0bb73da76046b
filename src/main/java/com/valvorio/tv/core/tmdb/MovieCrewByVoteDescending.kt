/*
 * Orders crew credits by vote average, highest first, with a missing average counted as 0.0, so
 * 6.1 sorts before null.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbPersonCreditCrew
import kotlin.comparisons.compareValues

internal class MovieCrewByVoteDescending : Comparator<TmdbPersonCreditCrew> {
    override fun compare(
        a: TmdbPersonCreditCrew,
        b: TmdbPersonCreditCrew
    ): Int = compareValues(b.voteAverage ?: 0.0, a.voteAverage ?: 0.0)
}

/*
 * Orders cast credits by vote average, highest first, with a missing average counted as 0.0, so
 * 8.2 sorts before 5.0.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbPersonCreditCast
import kotlin.comparisons.compareValues

internal class TvCastByVoteDescending : Comparator<TmdbPersonCreditCast> {
    override fun compare(
        a: TmdbPersonCreditCast,
        b: TmdbPersonCreditCast
    ): Int = compareValues(b.voteAverage ?: 0.0, a.voteAverage ?: 0.0)
}

/*
 * Last step of enrichMeta's logo chain; it wraps the other comparators and puts untagged logos
 * ahead only when all of them tie.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbImage
import kotlin.comparisons.compareValues

/**
 * Consulted only when previous ties; images without a language tag then rank ahead of tagged ones.
 */
internal class LogoNoLanguageFirstComparator(
    private val previous: Comparator<TmdbImage>
) : Comparator<TmdbImage> {
    override fun compare(a: TmdbImage, b: TmdbImage): Int {
        val previousCompare = previous.compare(a, b)
        if (previousCompare != 0) return previousCompare
        // a untagged and b tagged give compareValues(false, true), which is negative, so a sorts
        // first.
        return compareValues(
            b.iso6391 == null,
            a.iso6391 == null
        )
    }
}

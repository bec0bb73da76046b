/*
 * Step of enrichMeta's logo chain that, given the title's original language, ranks logos in it
 * just behind English ones.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbImage
import kotlin.comparisons.compareValues

/**
 * Only breaks ties left by previous, then ranks images tagged languageCode ahead of others.
 */
internal class LogoPreferLanguageComparator(
    private val previous: Comparator<TmdbImage>,
    private val languageCode: String
) : Comparator<TmdbImage> {
    override fun compare(a: TmdbImage, b: TmdbImage): Int {
        val previousCompare = previous.compare(a, b)
        if (previousCompare != 0) return previousCompare
        // a tagged languageCode and b not gives compareValues(false, true), which is negative, so
        // a goes first; both tagged or neither tagged returns 0.
        return compareValues(
            b.iso6391 == languageCode,
            a.iso6391 == languageCode
        )
    }
}

/*
 * Middle step of enrichMeta's logo chain: English logos win only among logos that the
 * user-language step left tied.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbImage
import kotlin.comparisons.compareValues

/**
 * Consulted only when previous ties; images tagged "en" then rank ahead of other images.
 */
internal class LogoPreferEnglishComparator(
    private val previous: Comparator<TmdbImage>
) : Comparator<TmdbImage> {
    override fun compare(a: TmdbImage, b: TmdbImage): Int {
        val previousCompare = previous.compare(a, b)
        if (previousCompare != 0) return previousCompare
        // a "en" and b "fr" give compareValues(false, true), which is negative, so a sorts first.
        return compareValues(
            b.iso6391 == "en",
            a.iso6391 == "en"
        )
    }
}

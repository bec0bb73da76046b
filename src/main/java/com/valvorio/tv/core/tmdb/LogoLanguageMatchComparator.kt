/*
 * First step of enrichMeta's logo order: ranks logos by an exact language tag match.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbImage
import kotlin.comparisons.compareValues

/**
 * false sorts before true, so swapping arguments puts images in normalizedLanguage first.
 */
internal class LogoLanguageMatchComparator(
    private val normalizedLanguage: String
) : Comparator<TmdbImage> {
    /**
     * With "de", a tagged "de" and b tagged "en" give compareValues(false, true), which is
     * negative, so a comes first.
     */
    override fun compare(a: TmdbImage, b: TmdbImage): Int =
        compareValues(
            b.iso6391 == normalizedLanguage,
            a.iso6391 == normalizedLanguage
        )
}

/*
 * Ranks images whose iso6391 equals normalizedLanguage up to its first hyphen ahead of the rest;
 * "pt-BR" matches only "pt".
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbImage

internal class ImageLanguageMatchComparator(
    private val normalizedLanguage: String,
) : Comparator<TmdbImage> {
    override fun compare(a: TmdbImage?, b: TmdbImage?): Int {
        val aIso = a!!.iso6391 == normalizedLanguage.substringBefore("-")
        val bIso = b!!.iso6391 == normalizedLanguage.substringBefore("-")
        // Swapped arguments put true before false.
        return compareValues(bIso, aIso)
    }
}

/*
 * Card shapes for a title's artwork, read from an addon's posterShape string.
 */
package com.valvorio.tv.domain.model

enum class PosterShape {
    POSTER,
    LANDSCAPE,
    SQUARE;

    /**
     * Case is ignored, so "Landscape" gives LANDSCAPE, and null falls to POSTER.
     */
    companion object {
        /** Stremio's posterShape: "landscape" and "square"; anything else is a poster. */
        fun fromApiValue(value: String?): PosterShape = when (value?.lowercase()) {
            "landscape" -> LANDSCAPE
            "square" -> SQUARE
            else -> POSTER
        }
    }
}

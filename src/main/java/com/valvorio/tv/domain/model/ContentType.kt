/*
 * Maps addon type strings onto the content kinds the app handles itself.
 */
package com.valvorio.tv.domain.model

/**
 * The kinds of content the app knows; addons may use other type strings, which are OTHER.
 */
enum class ContentType(val apiValue: String) {
    MOVIE("movie"),
    SERIES("series"),
    OTHER("other");

    companion object {
        /**
         * Case is ignored, so "Movie" gives MOVIE, while an unmatched string such as "anime" gives
         * OTHER.
         */
        fun fromApiValue(value: String): ContentType = entries.firstOrNull { it.apiValue.equals(value, ignoreCase = true) } ?: OTHER
    }
}

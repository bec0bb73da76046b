/*
 * One list tab in the library, with the Trakt fields null where unknown.
 */
package com.valvorio.tv.domain.model

/**
 * One of the library source's lists: Trakt's watchlist or one of the user's personal lists, which
 * Trakt knows by its id or slug and which has a description and a privacy.
 */
data class LibraryListTab(
    val key: String,
    val title: String,
    val type: Type,
    val traktListId: Long? = null,
    val slug: String? = null,
    val description: String? = null,
    val privacy: TraktListPrivacy? = null,
) {
    /**
     * Tells Trakt's single watchlist apart from a personal list.
     */
    enum class Type { WATCHLIST, PERSONAL }
}

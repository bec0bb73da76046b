package com.valvorio.tv.domain.model

/**
 * One of the library source's lists: Trakt's watchlist or one of the user's personal lists.
 */
data class LibraryListTab(
    val key: String,
    val title: String,
    val type: Type,
) {
    enum class Type { WATCHLIST, PERSONAL }
}

package com.valvorio.tv.domain.model

/**
 * A title in the library. type is the addon's type string, as in MetaPreview.apiType; listedAt is
 * when it was added, in epoch milliseconds; listKeys are the keys of the lists that hold it and
 * traktRank its place in a ranked Trakt list. addonBaseUrl is the addon its detail page was opened
 * from, asked again when the library opens it.
 */
data class LibraryEntry(
    val id: String,
    val type: String,
    val name: String,
    val poster: String?,
    val listedAt: Long,
    val listKeys: Set<String> = emptySet(),
    val traktRank: Int? = null,
    val addonBaseUrl: String? = null,
)

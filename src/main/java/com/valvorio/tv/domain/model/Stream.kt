package com.valvorio.tv.domain.model

/**
 * One way to play a title, as an addon (addonName) offers it: its name and title lines, the URL
 * to play with the request headers it needs, and the hints an addon gives (binge group, file
 * name and size).
 */
data class Stream(
    val addonName: String,
    val name: String?,
    val title: String?,
    val description: String?,
    val url: String?,
    val bingeGroup: String? = null,
    val filename: String? = null,
    val videoSize: Long? = null,
    val headers: Map<String, String> = emptyMap(),
) {
    /** Every text the addon gives about the stream, for matching and parsing. */
    val searchText: String get() = listOfNotNull(name, title, description, filename).joinToString("\n")
}

/** The streams one addon answered for a title; error is set, and streams empty, when it failed. */
data class AddonStreams(
    val addonName: String,
    val streams: List<Stream>,
    val error: String? = null,
)

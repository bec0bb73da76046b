package com.valvorio.tv.core.stream

/**
 * How a stream list is organized, each flag from the player setting of the same name.
 */
data class StreamFeatureFlags(
    val uniformStreamFormattingEnabled: Boolean,
    val groupStreamsAcrossAddonsEnabled: Boolean,
    val deduplicateGroupedStreamsEnabled: Boolean,
    val filterWebDolbyVisionStreamsEnabled: Boolean,
    val filterEpisodeMismatchStreamsEnabled: Boolean,
    val filterMovieYearMismatchStreamsEnabled: Boolean,
)

/**
 * What the streams were asked for: the content type, the episode for a series and the title's
 * year, which the mismatch filters compare the streams' names with.
 */
data class StreamRequestContext(
    val type: String,
    val season: Int?,
    val episode: Int?,
    val year: Int?,
)

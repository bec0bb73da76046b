package com.valvorio.tv.domain.model

/**
 * One of a title's videos: for a series, an episode with its season and number. released is the
 * addon's ISO date, null when it gives none; streams are those the meta itself gives for it.
 */
data class Video(
    val id: String,
    val title: String,
    val season: Int?,
    val episode: Int?,
    val released: String?,
    val streams: List<Stream> = emptyList(),
)

package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An addon's meta resource answer.
 */
data class MetaResponseDto(
    @Json(name = "meta") val meta: MetaDto? = null,
)

/**
 * A title's meta; MetaDtoJsonAdapter reads it, with these properties in this order.
 */
@JsonClass(generateAdapter = true)
data class MetaDto(
    val id: String,
    val type: String,
    val name: String,
    val poster: String? = null,
    val posterShape: String? = null,
    val background: String? = null,
    val logo: String? = null,
    val description: String? = null,
    val releaseInfo: String? = null,
    val imdbRating: String? = null,
    val genres: List<String>? = null,
    val runtime: String? = null,
    val director: Any? = null,
    val writer: Any? = null,
    val writers: Any? = null,
    val cast: Any? = null,
    val videos: List<VideoDto>? = null,
    val country: String? = null,
    val awards: String? = null,
    val language: String? = null,
    val links: List<MetaLinkDto>? = null,
    val trailerStreams: List<TrailerStreamDto>? = null,
    @Json(name = "app_extras") val appExtras: AppExtrasDto? = null,
)

/**
 * One of a meta's videos: a series' episode has its season and number.
 */
data class VideoDto(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String? = null,
    @Json(name = "season") val season: Int? = null,
    @Json(name = "episode") val episode: Int? = null,
    @Json(name = "released") val released: String? = null,
    @Json(name = "streams") val streams: List<StreamDto>? = null,
)

/** A meta's trailer; nothing reads its fields yet. */
class TrailerStreamDto

/** A meta's app_extras; nothing reads its fields yet. */
class AppExtrasDto

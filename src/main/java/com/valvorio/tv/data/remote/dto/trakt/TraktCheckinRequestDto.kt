package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A check-in: a movie, or a show with its episode, with the app's version and an optional message. */
@JsonClass(generateAdapter = true)
data class TraktCheckinRequestDto(
    @Json(name = "movie") val movie: TraktMovieDto? = null,
    @Json(name = "show") val show: TraktShowDto? = null,
    @Json(name = "episode") val episode: TraktEpisodeDto? = null,
    @Json(name = "app_version") val appVersion: String? = null,
    @Json(name = "app_date") val appDate: String? = null,
    @Json(name = "message") val message: String? = null,
)

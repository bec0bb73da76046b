package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One item of a list: a movie, show, season, episode or person, with its rank and when it was listed. */
@JsonClass(generateAdapter = true)
data class TraktListItemDto(
    @Json(name = "rank") val rank: Int? = null,
    @Json(name = "id") val id: Long? = null,
    @Json(name = "listed_at") val listedAt: String? = null,
    @Json(name = "notes") val notes: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "movie") val movie: TraktMovieDto? = null,
    @Json(name = "show") val show: TraktShowDto? = null,
    @Json(name = "season") val season: TraktListSeasonDto? = null,
    @Json(name = "episode") val episode: TraktEpisodeDto? = null,
    @Json(name = "person") val person: TraktListPersonDto? = null,
)

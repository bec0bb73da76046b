/*
 * Groups four optional lists of movies, shows, seasons and episodes read from JSON keys of the
 * same names; each stays null when its key is missing.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktHistoryAddNotFoundDto(
    @Json(name = "movies")
    val movies: List<TraktMovieDto>? = null,
    @Json(name = "shows")
    val shows: List<TraktShowDto>? = null,
    @Json(name = "seasons")
    val seasons: List<TraktHistorySeasonAddDto>? = null,
    @Json(name = "episodes")
    val episodes: List<TraktEpisodeDto>? = null
)

/*
 * Request body naming the movies, shows and episodes to remove from history; each list may be
 * omitted and then defaults to null.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktHistoryRemoveRequestDto(
    @Json(name = "movies") val movies: List<TraktMovieDto>? = null,
    @Json(name = "shows") val shows: List<TraktHistoryShowRemoveDto>? = null,
    @Json(name = "episodes") val episodes: List<TraktEpisodeDto>? = null
)

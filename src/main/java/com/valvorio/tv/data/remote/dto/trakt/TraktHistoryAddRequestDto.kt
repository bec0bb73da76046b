/*
 * Moshi-serialised body with four optional lists of movie, show, season and episode entries, each
 * defaulting to null so a caller fills only the kinds it needs.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktHistoryAddRequestDto(
    @Json(name = "movies") val movies: List<TraktHistoryMovieAddDto>? = null,
    @Json(name = "shows") val shows: List<TraktHistoryShowAddDto>? = null,
    @Json(name = "seasons") val seasons: List<TraktHistorySeasonAddDto>? = null,
    @Json(name = "episodes") val episodes: List<TraktHistoryEpisodeAddDto>? = null
)

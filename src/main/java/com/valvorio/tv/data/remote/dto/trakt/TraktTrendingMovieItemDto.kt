/*
 * Holds one trending movie entry: a watcher count and its movie, both null when absent.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktTrendingMovieItemDto(
    @Json(name = "watchers") val watchers: Int? = null,
    @Json(name = "movie") val movie: TraktMovieDto? = null,
)

/*
 * Models the stats response, grouping movie, show and episode figures into three optional category
 * objects, each null when its key is missing.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktUserStatsResponseDto(
    @Json(name = "movies") val movies: TraktUserStatsCategoryDto? = null,
    @Json(name = "shows") val shows: TraktUserStatsCategoryDto? = null,
    @Json(name = "episodes") val episodes: TraktUserStatsCategoryDto? = null
)

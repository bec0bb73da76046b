package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json

/** How many movies and episodes a history change added or deleted. */
data class TraktHistoryRemoveCountDto(
    @Json(name = "movies") val movies: Int? = null,
    @Json(name = "episodes") val episodes: Int? = null,
)

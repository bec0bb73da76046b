/*
 * Models one movie entry of a history-add request.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json

/**
 * A movie to add to history, identified by its ids, with an optional watch time.
 */
data class TraktHistoryMovieAddDto(
    @Json(name = "title") val title: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "ids") val ids: TraktIdsDto? = null,
    @Json(name = "watched_at") val watchedAt: String? = null,
)

package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json

/** A show added to history: whole, or only the seasons and episodes listed. */
data class TraktHistoryShowAddDto(
    @Json(name = "title") val title: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "ids") val ids: TraktIdsDto? = null,
    @Json(name = "seasons") val seasons: List<TraktHistorySeasonAddDto>? = null,
    @Json(name = "watched_at") val watchedAt: String? = null,
)

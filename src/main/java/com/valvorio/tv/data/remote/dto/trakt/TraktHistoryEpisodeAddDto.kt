/*
 * One episode entry for a history add request: episode number, its ids and a watched_at string,
 * all optional and null by default.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktHistoryEpisodeAddDto(
    @Json(name = "number") val number: Int? = null,
    @Json(name = "ids") val ids: TraktIdsDto? = null,
    @Json(name = "watched_at") val watchedAt: String? = null
)

/*
 * Holds one season entry with JSON names number, ids, episodes and watched_at; every property is
 * nullable and defaults to null, so any of them may be absent.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktHistorySeasonAddDto(
    @Json(name = "number")
    val number: Int? = null,
    @Json(name = "ids")
    val ids: TraktIdsDto? = null,
    @Json(name = "episodes")
    val episodes: List<TraktHistoryEpisodeAddDto>? = null,
    @Json(name = "watched_at")
    val watchedAt: String? = null,
)

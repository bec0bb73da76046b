/*
 * Models one entry of a user's episode watch history from Trakt: its id, watch time and action as
 * raw values, plus nested show and episode objects. Every field defaults to null.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktUserEpisodeHistoryItemDto(
    @param:Json(name = "id") val id: Long? = null,
    @param:Json(name = "watched_at") val watchedAt: String? = null,
    @param:Json(name = "action") val action: String? = null,
    @param:Json(name = "show") val show: TraktShowDto? = null,
    @param:Json(name = "episode") val episode: TraktEpisodeDto? = null
)

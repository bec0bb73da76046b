/*
 * Holds one episode's title, season, episode number and ids, each null by default when its JSON
 * key is absent.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktEpisodeDto(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "season")
    val season: Int? = null,
    @Json(name = "number")
    val number: Int? = null,
    @Json(name = "ids")
    val ids: TraktIdsDto? = null
)

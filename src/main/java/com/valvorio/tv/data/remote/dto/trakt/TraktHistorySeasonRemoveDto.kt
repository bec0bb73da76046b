/*
 * Holds one season entry where number must be present and episodes is nullable, defaulting to null
 * when absent.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktHistorySeasonRemoveDto(
    @Json(name = "number")
    val number: Int,
    @Json(name = "episodes")
    val episodes: List<TraktHistoryEpisodeRemoveDto>? = null,
)

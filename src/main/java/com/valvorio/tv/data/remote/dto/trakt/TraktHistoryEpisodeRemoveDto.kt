/*
 * Holds one required episode number, stored under the JSON key number.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktHistoryEpisodeRemoveDto(
    @Json(name = "number") val number: Int
)

/*
 * Reply body with an added count object and a not_found object, both nullable and defaulting to
 * null.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktHistoryAddResponseDto(
    @Json(name = "added") val added: TraktHistoryRemoveCountDto? = null,
    @Json(name = "not_found") val notFound: TraktHistoryAddNotFoundDto? = null
)

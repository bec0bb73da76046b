/*
 * Models a season entry on a Trakt list.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json

/**
 * A listed season: its number and ids.
 */
data class TraktListSeasonDto(
    @Json(name = "number") val number: Int? = null,
    @Json(name = "ids") val ids: TraktIdsDto? = null,
)

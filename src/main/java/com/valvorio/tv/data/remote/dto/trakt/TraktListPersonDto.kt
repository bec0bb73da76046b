/*
 * Models a person entry on a Trakt list.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json

/**
 * A listed person: their name and Trakt ids.
 */
data class TraktListPersonDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "ids") val ids: TraktIdsDto? = null,
)

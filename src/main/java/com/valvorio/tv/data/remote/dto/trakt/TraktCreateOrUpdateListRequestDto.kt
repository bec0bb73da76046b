/*
 * Carries a required name plus optional description and privacy strings, serialized under the same
 * JSON keys.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktCreateOrUpdateListRequestDto(
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String? = null,
    @Json(name = "privacy") val privacy: String? = null,
)

/*
 * Models a JSON object carrying one optional nested user; absent means null.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktUserSettingsResponseDto(
    @Json(name = "user") val user: TraktUserDto? = null
)

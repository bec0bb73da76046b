/*
 * Wraps a single required string serialized under the JSON key client_id.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktDeviceCodeRequestDto(
    @Json(name = "client_id") val clientId: String,
)

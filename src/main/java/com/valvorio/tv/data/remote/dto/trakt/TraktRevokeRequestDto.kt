/*
 * Holds the token, client_id and client_secret strings of a revoke request, each required and
 * non-null.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktRevokeRequestDto(
    @Json(name = "token") val token: String,
    @Json(name = "client_id") val clientId: String,
    @Json(name = "client_secret") val clientSecret: String
)

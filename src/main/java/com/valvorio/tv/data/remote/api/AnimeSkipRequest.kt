/*
 * Request body pairing a required query string with string variables that default to an empty map.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnimeSkipRequest(
    @Json(name = "query") val query: String,
    @Json(name = "variables") val variables: Map<String, String> = emptyMap(),
)

/*
 * Top-level response holding optional AnimeSkipData, null when the key is absent.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnimeSkipResponse(
    @Json(name = "data") val data: AnimeSkipData? = null,
)

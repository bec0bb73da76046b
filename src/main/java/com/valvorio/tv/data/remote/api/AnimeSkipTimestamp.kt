/*
 * Pairs a Double position at with its AnimeSkipTimestampType; neither has a default.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnimeSkipTimestamp(
    @Json(name = "at") val at: Double,
    @Json(name = "type") val type: AnimeSkipTimestampType,
)

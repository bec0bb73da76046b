/*
 * Models one stats category: optional watched count and minutes, each null when absent.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktUserStatsCategoryDto(
    @Json(name = "watched") val watched: Int? = null,
    @Json(name = "minutes") val minutes: Int? = null
)

package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A TV network's name and logo path, each null when its JSON key is absent.
 */
@JsonClass(generateAdapter = true)
data class TmdbNetwork(
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "logo_path")
    val logoPath: String? = null,
)

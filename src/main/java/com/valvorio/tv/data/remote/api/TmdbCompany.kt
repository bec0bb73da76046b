/*
 * Holds a company's name and logo path as read from JSON, both optional and null when absent.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbCompany(
    @Json(name = "name")      val name: String? = null,
    @Json(name = "logo_path") val logoPath: String? = null
)

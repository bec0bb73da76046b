/*
 * Describes one link entry with required name and category strings and an optional url that
 * defaults to null when omitted.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MetaLinkDto(
    @param:Json(name = "name") @property:Json(name = "name") val name: String,
    @param:Json(name = "category") @property:Json(name = "category") val category: String,
    @param:Json(name = "url") @property:Json(name = "url") val url: String? = null
)

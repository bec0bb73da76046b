/*
 * Holds one catalog entry's type, id and name, plus an optional extra list that defaults to null.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatalogDescriptorDto(
    @Json(name = "type") val type: String,
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "extra") val extra: List<Any>? = null
)

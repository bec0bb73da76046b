/*
 * Holds a list summary read from JSON. Every property is nullable and defaults to null, so any
 * subset of the eleven snake_case keys builds an instance, and ids and user are nested objects.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktListSummaryDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "privacy") val privacy: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "sort_by") val sortBy: String? = null,
    @Json(name = "sort_how") val sortHow: String? = null,
    @Json(name = "item_count") val itemCount: Int? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
    @Json(name = "ids") val ids: TraktListIdsDto? = null,
    @Json(name = "user") val user: TraktUserDto? = null
)

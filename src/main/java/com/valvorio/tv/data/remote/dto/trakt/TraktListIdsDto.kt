/*
 * Models the ids of a Trakt list.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json

/**
 * A list's numeric Trakt id and its slug.
 */
data class TraktListIdsDto(
    @Json(name = "trakt") val trakt: Long? = null,
    @Json(name = "slug") val slug: String? = null,
)

/*
 * Holds an optional updated_at string and item_count integer, both null when their keys are
 * absent.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktListMutationSummaryDto(
    @Json(name = "updated_at") val updatedAt: String? = null,
    @Json(name = "item_count") val itemCount: Int? = null
)

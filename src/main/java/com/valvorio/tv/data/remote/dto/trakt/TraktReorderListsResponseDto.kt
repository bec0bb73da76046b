/*
 * Response body holding an updated count and a skipped_ids array. Both are optional and default to
 * null when their key is absent.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktReorderListsResponseDto(
    @Json(name = "updated")
    val updated: Int? = null,
    @Json(name = "skipped_ids")
    val skippedIds: List<Long>? = null
)

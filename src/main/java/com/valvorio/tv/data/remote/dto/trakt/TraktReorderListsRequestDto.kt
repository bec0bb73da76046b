/*
 * Holds a single JSON array of longs under the key rank.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktReorderListsRequestDto(
    @Json(name = "rank")
    val rank: List<Long>
)

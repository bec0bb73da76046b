/*
 * Holds one entry of a popular-lists response; every field is nullable and defaults to null when
 * its key is absent.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktPopularListItemDto(
    @Json(name = "like_count") val likeCount: Int? = null,
    @Json(name = "comment_count") val commentCount: Int? = null,
    @Json(name = "list") val list: TraktListSummaryDto? = null,
    @Json(name = "user") val user: TraktUserDto? = null
)

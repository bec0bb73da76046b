/*
 * Holds a Trakt user's username and ids, both optional and null when the JSON omits them.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktUserDto(
    @param:Json(name = "username") val username: String? = null,
    @param:Json(name = "ids") val ids: TraktIdsDto? = null
)

/*
 * Holds optional movies and shows lists, each defaulting to null and mapped to JSON keys of the
 * same names.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktListItemsMutationRequestDto(
    @Json(name = "movies")
    val movies: List<TraktListMovieRequestItemDto>? = null,
    @Json(name = "shows")
    val shows: List<TraktListShowRequestItemDto>? = null
)

/*
 * Holds an external-ID reply, where id is required and both other IDs default to null when absent.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbExternalIdsResponse(
    @Json(name = "id")
    val id: Int,
    @Json(name = "imdb_id")
    val imdbId: String? = null,
    @Json(name = "tvdb_id")
    val tvdbId: Int? = null
)

/*
 * Holds a short form of a collection decoded from JSON: a required id, plus an optional name and
 * image paths that default to null.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbCollectionSummary(
    @Json(name = "id")            val id: Int,
    @Json(name = "name")          val name: String? = null,
    @Json(name = "poster_path")   val posterPath: String? = null,
    @Json(name = "backdrop_path") val backdropPath: String? = null
)

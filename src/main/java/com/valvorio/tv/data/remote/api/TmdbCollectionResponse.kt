/*
 * Holds a collection decoded from JSON: a required integer id, plus an optional name, overview,
 * image paths and list of parts, each null when its key is absent.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbCollectionResponse(
    @Json(name = "id")            val id: Int,
    @Json(name = "name")          val name: String? = null,
    @Json(name = "overview")      val overview: String? = null,
    @Json(name = "poster_path")   val posterPath: String? = null,
    @Json(name = "backdrop_path") val backdropPath: String? = null,
    @Json(name = "parts")         val parts: List<TmdbCollectionPart>? = null
)

package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A title's videos on TMDB; results is empty when its key is absent.
 */
@JsonClass(generateAdapter = true)
data class TmdbVideosResponse(
    @Json(name = "id")      val id: Int,
    @Json(name = "results") val results: List<TmdbVideoResult> = emptyList()
)

/*
 * Top-level release-dates response, and an absent "results" key leaves the list null.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbMovieReleaseDatesResponse(
    @Json(name = "results")
    val results: List<TmdbMovieReleaseDateCountry>? = null,
)

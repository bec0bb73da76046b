/*
 * Moshi models for the per-country release entries that carry movie certifications.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A movie's releases in one country, each with its certification (age rating). */
data class TmdbMovieReleaseDateCountry(
    @Json(name = "iso_3166_1") val iso31661: String? = null,
    @Json(name = "release_dates") val releaseDates: List<TmdbMovieReleaseDateItem>? = null,
)

/**
 * The certification may be empty or null for a release with no rating.
 */
@JsonClass(generateAdapter = true)
data class TmdbMovieReleaseDateItem(@Json(name = "certification") val certification: String? = null)

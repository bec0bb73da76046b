/*
 * Moshi models for a person's combined credits, with one list for acting roles and one for crew
 * jobs. As with other mixed results, title and release_date are filled for movies and name and
 * first_air_date for shows, so callers pick a field by media_type.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A person's movie and TV credits; media_type tells them apart. */
@JsonClass(generateAdapter = true)
data class TmdbPersonCreditsResponse(
    @Json(name = "cast") val cast: List<TmdbPersonCreditCast>? = null,
    @Json(name = "crew") val crew: List<TmdbPersonCreditCrew>? = null,
)

/**
 * An acting role; character is the part played.
 */
data class TmdbPersonCreditCast(
    @Json(name = "id") val id: Int,
    @Json(name = "media_type") val mediaType: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "character") val character: String? = null,
    @Json(name = "release_date") val releaseDate: String? = null,
    @Json(name = "first_air_date") val firstAirDate: String? = null,
    @Json(name = "poster_path") val posterPath: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
)

/**
 * A crew role; job replaces character. The same title can appear more than once, once for each
 * job.
 */
data class TmdbPersonCreditCrew(
    @Json(name = "id") val id: Int,
    @Json(name = "media_type") val mediaType: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "job") val job: String? = null,
    @Json(name = "release_date") val releaseDate: String? = null,
    @Json(name = "first_air_date") val firstAirDate: String? = null,
    @Json(name = "poster_path") val posterPath: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
)

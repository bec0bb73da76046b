/*
 * Moshi models for TMDB movie or TV details and their nested genre, creator and country entries.
 * One class serves both kinds, so the fields that belong only to movies (release date, runtime) or
 * only to shows (first and last air date, episode run times, networks) are null for the other
 * kind. With a generated adapter, a body without id fails to parse, while every other field
 * defaults to null.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A movie's or a TV show's details: title for a movie, name for a show. Only id is required.
 */
@JsonClass(generateAdapter = true)
data class TmdbDetailsResponse(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "overview") val overview: String? = null,
    @Json(name = "genres") val genres: List<TmdbGenre>? = null,
    @Json(name = "created_by") val createdBy: List<TmdbCreatedBy>? = null,
    @Json(name = "release_date") val releaseDate: String? = null,
    @Json(name = "first_air_date") val firstAirDate: String? = null,
    @Json(name = "runtime") val runtime: Int? = null,
    @Json(name = "episode_run_time") val episodeRunTime: List<Int>? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "production_companies") val productionCompanies: List<TmdbCompany>? = null,
    @Json(name = "networks") val networks: List<TmdbNetwork>? = null,
    @Json(name = "production_countries") val productionCountries: List<TmdbCountry>? = null,
    @Json(name = "origin_country") val originCountry: List<String>? = null,
    @Json(name = "original_language") val originalLanguage: String? = null,
    @Json(name = "backdrop_path") val backdropPath: String? = null,
    @Json(name = "poster_path") val posterPath: String? = null,
    @Json(name = "last_air_date") val lastAirDate: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "belongs_to_collection") val belongsToCollection: TmdbCollectionSummary? = null,
)

/**
 * Both fields are nullable, so a genre entry with missing parts still parses.
 */
data class TmdbGenre(@Json(name = "id") val id: Int? = null, @Json(name = "name") val name: String? = null)

/**
 * Creators appear only on TV shows and need an id.
 */
data class TmdbCreatedBy(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String? = null,
    @Json(name = "profile_path") val profilePath: String? = null,
)

/**
 * iso31661 holds the country code and name its display name.
 */
data class TmdbCountry(@Json(name = "iso_3166_1") val iso31661: String? = null, @Json(name = "name") val name: String? = null)

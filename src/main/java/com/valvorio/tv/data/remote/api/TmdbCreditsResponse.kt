/*
 * Moshi models for a title's credits: cast members with their character and crew members with
 * their job and department.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json

/** A title's cast, in billing order, and crew. */
data class TmdbCreditsResponse(
    @Json(name = "cast") val cast: List<TmdbCastMember>? = null,
    @Json(name = "crew") val crew: List<TmdbCrewMember>? = null,
)

/**
 * id is the only required field; a missing name or photo reads as null.
 */
data class TmdbCastMember(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String? = null,
    @Json(name = "character") val character: String? = null,
    @Json(name = "profile_path") val profilePath: String? = null,
)

/**
 * A person can appear more than once in the crew with different jobs.
 */
data class TmdbCrewMember(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String? = null,
    @Json(name = "job") val job: String? = null,
    @Json(name = "department") val department: String? = null,
    @Json(name = "profile_path") val profilePath: String? = null,
)

package com.valvorio.tv.domain.model

/**
 * A person from TMDB, with their movie and TV credits as cards ("tmdb:<id>" ids) whose description
 * is the role.
 */
data class PersonDetail(
    val tmdbId: Int,
    val name: String,
    val biography: String?,
    val birthday: String?,
    val deathday: String?,
    val placeOfBirth: String?,
    val profilePhotoUrl: String?,
    val knownForDepartment: String?,
    val movieCredits: List<MetaPreview>,
    val tvCredits: List<MetaPreview>,
)

/*
 * Models MDBList's answer to a rating lookup.
 */
package com.valvorio.tv.data.remote.dto.mdblist

/**
 * Answer of MDBList's rating lookup: one entry per id asked for; a title the source has not
 * rated has no rating.
 */
data class MDBListRatingResponseDto(
    val ratings: List<MDBListRatingDto> = emptyList(),
)

/**
 * A single rating. [rating] is null for a title the source has not rated.
 */
data class MDBListRatingDto(
    val id: String? = null,
    val rating: Double? = null,
)

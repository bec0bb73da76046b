package com.valvorio.tv.data.remote.dto.mdblist

/**
 * Body of MDBList's rating lookup: the titles' [ids], all of [provider]'s kind ("imdb" or
 * "tmdb").
 */
data class MDBListRatingRequestDto(
    val ids: List<String>,
    val provider: String,
)

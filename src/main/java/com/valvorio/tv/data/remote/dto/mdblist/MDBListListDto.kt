package com.valvorio.tv.data.remote.dto.mdblist

import com.google.gson.annotations.SerializedName

/** One list as MDBList's list lookups describe it (the user's, the top ones, one by path). */
data class MDBListListDto(
    val id: Long = 0,
    val name: String? = null,
    val slug: String? = null,
    @SerializedName("user_name") val userName: String? = null,
    val mediatype: String? = null,
    val items: Int = 0,
)

/** A list's items, movies and shows apart. */
data class MDBListItemsDto(
    val movies: List<MDBListItemDto>? = null,
    val shows: List<MDBListItemDto>? = null,
)

/** One title of a list: [id] is its TMDB id. */
data class MDBListItemDto(
    val id: Long? = null,
    val rank: Int? = null,
    val title: String? = null,
    @SerializedName("imdb_id") val imdbId: String? = null,
    val mediatype: String? = null,
    @SerializedName("release_year") val releaseYear: Int? = null,
    val poster: String? = null,
)

/*
 * The MDBList settings, the rating sources it can report and one rating value; every source is
 * chosen by default.
 */
package com.valvorio.tv.domain.model

/**
 * MDBList: nothing until it is enabled with a key, then its lists on Home and, on detail pages,
 * the ratings of each source in [ratingSources].
 */
data class MDBListSettings(
    val enabled: Boolean = false,
    val apiKey: String = "",
    val ratingSources: Set<MDBListRatingSource> = MDBListRatingSource.entries.toSet(),
) {
    /**
     * An enabled setting whose key is blank or only spaces stays inactive.
     */
    val isActive: Boolean get() = enabled && apiKey.isNotBlank()
}

/** The rating sources MDBList answers for; [ratingType] is its name in MDBList's rating path. */
enum class MDBListRatingSource(val ratingType: String) {
    IMDB("imdb"),
    TMDB("tmdb"),
    TOMATOES("tomatoes"),
    METACRITIC("metacritic"),
    TRAKT("trakt"),
    LETTERBOXD("letterboxd"),
    /**
     * This path name differs from the enum name, so build the path from ratingType, never from
     * name.
     */
    AUDIENCE("popcorn"),
}

/** One source's rating of a title, on that source's own scale. */
data class MDBListRating(val source: MDBListRatingSource, val value: Double)

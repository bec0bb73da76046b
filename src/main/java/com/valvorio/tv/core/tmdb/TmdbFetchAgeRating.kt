/*
 * Fetches a title's age rating from TMDB. It calls the TV content-ratings endpoint or the movie
 * release-dates endpoint, then picks one rating from the results by language.
 */
package com.valvorio.tv.core.tmdb

internal suspend fun fetchAgeRating(
    tmdbType: String,
    service: TmdbMetadataService,
    numericId: Int,
    apiKey: String,
    normalizedLanguage: String
): String? {
    // Any type other than "tv" takes the movie path. A missing body becomes an empty list, so the
    // selector still runs and decides what comes back.
    return if (tmdbType == "tv") {
        service.tmdbApi.getTvContentRatings(tvId = numericId, apiKey = apiKey)
            .body()
            ?.results
            .orEmpty()
            .selectTvAgeRating(normalizedLanguage)
    } else {
        service.tmdbApi.getMovieReleaseDates(movieId = numericId, apiKey = apiKey)
            .body()
            ?.results
            .orEmpty()
            .selectMovieAgeRating(normalizedLanguage)
    }
}

/*
 * Fetches localized TMDB details for a title, routing to the TV or movie details endpoint by type.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbDetailsResponse

internal suspend fun fetchDetails(
    tmdbType: String,
    service: TmdbMetadataService,
    numericId: Int,
    apiKey: String,
    normalizedLanguage: String
): TmdbDetailsResponse? {
    // Only "tv" selects the TV endpoint and every other type goes to movies. The body is returned
    // as is, so a bodiless response gives null.
    return if (tmdbType == "tv") {
        service.tmdbApi.getTvDetails(
            tvId = numericId,
            apiKey = apiKey,
            language = normalizedLanguage
        ).body()
    } else {
        service.tmdbApi.getMovieDetails(
            movieId = numericId,
            apiKey = apiKey,
            language = normalizedLanguage
        ).body()
    }
}

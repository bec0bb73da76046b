/*
 * Fetches cast and crew credits for a TMDB title in the normalized language, choosing the TV or
 * movie credits endpoint by type.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbCreditsResponse

internal suspend fun fetchCredits(
    tmdbType: String,
    service: TmdbMetadataService,
    numericId: Int,
    apiKey: String,
    normalizedLanguage: String
): TmdbCreditsResponse? {
    // Only the exact string "tv" picks the TV endpoint; anything else is treated as a movie. A
    // response without a body yields null rather than an exception.
    return if (tmdbType == "tv") {
        service.tmdbApi.getTvCredits(
            tvId = numericId,
            apiKey = apiKey,
            language = normalizedLanguage
        ).body()
    } else {
        service.tmdbApi.getMovieCredits(
            movieId = numericId,
            apiKey = apiKey,
            language = normalizedLanguage
        ).body()
    }
}

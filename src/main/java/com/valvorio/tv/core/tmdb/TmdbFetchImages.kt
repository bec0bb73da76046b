/*
 * Fetches poster and backdrop image listings for a TMDB title, choosing the TV or movie images
 * endpoint by type.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbImagesResponse

internal suspend fun fetchImages(
    tmdbType: String,
    service: TmdbMetadataService,
    numericId: Int,
    apiKey: String,
    includeImageLanguage: String
): TmdbImagesResponse? {
    // No language parameter is sent here, only includeImageLanguage. The caller's string controls
    // which image languages come back. A missing body yields null.
    return if (tmdbType == "tv") {
        service.tmdbApi.getTvImages(tvId = numericId, apiKey = apiKey, includeImageLanguage = includeImageLanguage).body()
    } else {
        service.tmdbApi.getMovieImages(movieId = numericId, apiKey = apiKey, includeImageLanguage = includeImageLanguage).body()
    }
}

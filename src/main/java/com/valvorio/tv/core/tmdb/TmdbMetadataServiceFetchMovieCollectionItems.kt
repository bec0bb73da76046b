/*
 * Builds landscape movie previews for a TMDB collection's parts, one concurrent task per part.
 * Each task prefers a language-matched backdrop from the part's image list over its stock
 * backdrop, then passes the preview through the poster ratings resolver.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.remote.api.TmdbCollectionPart
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.PosterShape

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun TmdbMetadataService.fetchMovieCollectionItems(
    sortedParts: List<TmdbCollectionPart>,
    provider: PosterRatingsUrlResolver.ActiveProvider,
    apiKey: String,
    includeImageLanguage: String,
    normalizedLanguage: String
): List<MetaPreview> = coroutineScope {
    // awaitAll returns results in the order the tasks were started, so the output keeps the order
    // of sortedParts minus dropped parts.
    sortedParts.map { part ->
        async {
            // An untitled part yields null and is filtered out after awaitAll.
            val title = part.title ?: return@async null
            // A failed image request becomes null here, so that part falls back to its own
            // backdrop path rather than failing the whole list.
            val localizedImages = runCatching {
                tmdbApi.getMovieImages(
                    movieId = part.id,
                    apiKey = apiKey,
                    includeImageLanguage = includeImageLanguage
                ).body()
            }.getOrNull()
            val localizedBackdropPath = localizedImages?.let {
                selectBestLocalizedImagePath(it.backdrops ?: emptyList(), normalizedLanguage)
            }
            // When this is null, the poster falls back to the w780 poster image while background
            // stays null.
            val backdropUrl = buildImageUrl(
                path = localizedBackdropPath ?: part.backdropPath,
                size = "w1280"
            )
            posterRatingsUrlResolver.apply(
                MetaPreview(
                id = "tmdb:${part.id}",
                type = ContentType.MOVIE,
                name = title,
                poster = backdropUrl ?: buildImageUrl(part.posterPath, "w780"),
                posterShape = PosterShape.LANDSCAPE,
                background = backdropUrl,
                logo = null,
                description = part.overview?.takeIf { it.isNotBlank() },
                releaseInfo = part.releaseDate?.take(4),
                imdbRating = part.voteAverage?.toFloat(),
                genres = emptyList()
                ),
                provider
            )
        }
    }.awaitAll().filterNotNull()
}

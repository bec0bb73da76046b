/*
 * Turns recommendation results into landscape MetaPreview cards and builds every card concurrently
 * inside one coroutine scope. For each item it resolves the media type and picks a title. It may
 * fetch images for a localized backdrop and, for series, details for a year range. Each finished
 * preview goes through the poster ratings resolver. Items with no usable title are dropped, and
 * the output keeps the input order.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.remote.api.TmdbRecommendationResult
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.PosterShape
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun TmdbMetadataService.fetchMoreLikeThisItems(
    recommendationResults: List<TmdbRecommendationResult>,
    tmdbType: String,
    activePosterProvider: PosterRatingsUrlResolver.ActiveProvider,
    apiKey: String,
    includeImageLanguage: String,
    normalizedLanguage: String
): List<MetaPreview> = coroutineScope {
    // One async starts per result, so all network calls overlap, and awaitAll returns results in
    // input order.
    recommendationResults.map { rec ->
        async {
            // The type is trimmed and lowercased, so " TV " becomes "tv"; null or unknown values
            // fall back to the caller's tmdbType.
            val recTmdbType = when (rec.mediaType?.trim()?.lowercase()) {
                "tv" -> "tv"
                "movie" -> "movie"
                else -> tmdbType
            }
            val recContentType = if (recTmdbType == "tv") ContentType.SERIES else ContentType.MOVIE
            // Title fields are tried in order, skipping null or blank ones; if all four fail, this
            // item yields null and filterNotNull removes it.
            val recTitle = rec.title.takeUnless { it.isNullOrBlank() }
                ?: rec.name.takeUnless { it.isNullOrBlank() }
                ?: rec.originalTitle.takeUnless { it.isNullOrBlank() }
                ?: rec.originalName.takeUnless { it.isNullOrBlank() }
                ?: return@async null

            // A thrown exception becomes null here, so a failed image call just leaves
            // rec.backdropPath in use.
            val recImages = runCatching {
                if (recTmdbType == "tv") {
                    tmdbApi.getTvImages(rec.id, apiKey, includeImageLanguage).body()
                } else {
                    tmdbApi.getMovieImages(rec.id, apiKey, includeImageLanguage).body()
                }
            }.getOrNull()

            val recLocalizedPath = recImages?.let {
                selectBestLocalizedImagePath(it.backdrops.orEmpty(), normalizedLanguage)
            }
            // A localized backdrop wins over the recommendation's own backdropPath.
            val recBackdrop = buildImageUrl(recLocalizedPath ?: rec.backdropPath, "w1280")
            val recPoster = buildImageUrl(rec.posterPath, "w780")
            val recReleaseInfo = if (recTmdbType == "tv") {
                // Series need firstAirDate: its first four characters are the start year, and the
                // details call supplies the end year and status.
                rec.firstAirDate?.take(4)?.let { start ->
                    val tvDetails = runCatching {
                        tmdbApi.getTvDetails(rec.id, apiKey, normalizedLanguage).body()
                    }.getOrNull()
                    buildShowYearRange(start, tvDetails?.lastAirDate?.take(4), tvDetails?.status)
                }
            } else {
                // Movies use only the year prefix, so "2019-05-03" gives "2019".
                rec.releaseDate?.take(4)
            }

            // The poster prefers the backdrop and falls back to the portrait posterPath.
            posterRatingsUrlResolver.apply(
                meta = MetaPreview(
                    id = "tmdb:${rec.id}",
                    type = recContentType,
                    name = recTitle,
                    poster = recBackdrop ?: recPoster,
                    posterShape = PosterShape.LANDSCAPE,
                    background = recBackdrop,
                    logo = null,
                    description = rec.overview?.takeIf { it.isNotBlank() },
                    releaseInfo = recReleaseInfo,
                    imdbRating = rec.voteAverage?.toFloat(),
                    genres = emptyList()
                ),
                activeProvider = activePosterProvider
            )
        }
    }.awaitAll().filterNotNull()
}

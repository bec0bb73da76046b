/*
 * Runs the four TMDB requests that enrichMeta needs for one title side by side, and hands their
 * results back together in a fixed order.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbCreditsResponse
import com.valvorio.tv.data.remote.api.TmdbDetailsResponse
import com.valvorio.tv.data.remote.api.TmdbImagesResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * An extension on CoroutineScope, so the requests become children of the caller's scope;
 * enrichMeta calls it inside coroutineScope, where a request that throws cancels the other three.
 */
internal suspend fun CoroutineScope.fetchEnrichment(
    tmdbType: String,
    service: TmdbMetadataService,
    numericId: Int,
    apiKey: String,
    normalizedLanguage: String,
    includeImageLanguage: String,
): Quadruple<TmdbDetailsResponse?, TmdbCreditsResponse?, TmdbImagesResponse?, String?> {
    // All four requests start before any await, so they run concurrently and the total wait tracks
    // the slowest one, not the sum.
    val detailsDeferred = async { fetchDetails(tmdbType, service, numericId, apiKey, normalizedLanguage) }
    val creditsDeferred = async { fetchCredits(tmdbType, service, numericId, apiKey, normalizedLanguage) }
    // Images take includeImageLanguage rather than normalizedLanguage, so the image language is
    // set apart from the text language.
    val imagesDeferred = async { fetchImages(tmdbType, service, numericId, apiKey, includeImageLanguage) }
    val ageRatingDeferred = async { fetchAgeRating(tmdbType, service, numericId, apiKey, normalizedLanguage) }

    // Await order only fixes when results are read. A failing request throws at its own await.
    val details = detailsDeferred.await()
    val credits = creditsDeferred.await()
    val images = imagesDeferred.await()
    val ageRating = ageRatingDeferred.await()

    // The positions match enrichMeta's destructuring: details, credits, images, age rating.
    return Quadruple(details, credits, images, ageRating)
}

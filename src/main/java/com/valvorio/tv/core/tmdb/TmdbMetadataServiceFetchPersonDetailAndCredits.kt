/*
 * Fetches a person's TMDB details and combined credits as two concurrent requests and returns both
 * bodies as a pair; either side is null when its response has no body.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.remote.api.TmdbPersonCreditsResponse
import com.valvorio.tv.data.remote.api.TmdbPersonResponse

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun TmdbMetadataService.fetchPersonDetailAndCredits(
    personId: Int,
    apiKey: String
): Pair<TmdbPersonResponse?, TmdbPersonCreditsResponse?> = coroutineScope {
    val personDeferred = async {
        tmdbApi.getPersonDetails(personId = personId, apiKey = apiKey).body()
    }
    val creditsDeferred = async {
        tmdbApi.getPersonCombinedCredits(personId = personId, apiKey = apiKey).body()
    }

    // An exception from either request cancels the other and propagates out of coroutineScope.
    personDeferred.await() to creditsDeferred.await()
}

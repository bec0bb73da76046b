/*
 * Builds a PersonDetail for one person and reuses personCache entries keyed by id and crew
 * preference. The person and credits requests run at the same time. A failed credits request gives
 * empty credit lists, while a null person gives null. Cast or crew credits are chosen separately
 * for movies and TV, and the finished detail is cached. Cancellation is rethrown, and other
 * exceptions are logged and turn into null.
 */
package com.valvorio.tv.core.tmdb

import android.util.Log
import com.valvorio.tv.data.remote.api.TmdbPersonCreditsResponse
import com.valvorio.tv.data.remote.api.TmdbPersonResponse
import com.valvorio.tv.domain.model.PersonDetail
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun TmdbMetadataService.fetchPersonDetail(
    personId: Int,
    preferCrewCredits: Boolean? = null
): PersonDetail? {
    // The key is, for example, "42:true" or "42:auto", so an explicit preference and an inferred
    // one are cached apart.
    val cacheKey = "$personId:${preferCrewCredits ?: "auto"}"
    personCache[cacheKey]?.let { return it }
    val apiKey = requireApiKey() ?: return null

    return try {
        val (person, credits) = coroutineScope {
            // Exceptions from getPerson propagate out of coroutineScope to the catch below, while
            // getPersonCredits failures are absorbed into null.
            val personDeferred = async { tmdbApi.getPerson(personId, apiKey) }
            val creditsDeferred = async {
                runCatching { tmdbApi.getPersonCredits(personId, apiKey) }.getOrNull()
            }
            Pair<TmdbPersonResponse?, TmdbPersonCreditsResponse?>(personDeferred.await(), creditsDeferred.await())
        }
        if (person == null) return null

        // An explicit argument overrides inference from the person's known department.
        val preferCrewFilmography = preferCrewCredits ?: shouldPreferCrewCredits(person.knownForDepartment)
        // Crew credits are used when preferred and present, or when there are no cast credits
        val castMovieCredits = mapMovieCreditsFromCast(credits?.cast.orEmpty())
        val crewMovieCredits = mapMovieCreditsFromCrew(credits?.crew.orEmpty())
        // && binds before ||, so with the crew preference true, no crew credits and some cast
        // credits, the cast list wins.
        val movieCredits = if (preferCrewFilmography && crewMovieCredits.isNotEmpty() || castMovieCredits.isEmpty()) {
            crewMovieCredits
        } else {
            castMovieCredits
        }
        val castTvCredits = mapTvCreditsFromCast(credits?.cast.orEmpty())
        val crewTvCredits = mapTvCreditsFromCrew(credits?.crew.orEmpty())
        val tvCredits = if (preferCrewFilmography && crewTvCredits.isNotEmpty() || castTvCredits.isEmpty()) {
            crewTvCredits
        } else {
            castTvCredits
        }

        PersonDetail(
            tmdbId = person.id,
            name = person.name ?: "Unknown",
            biography = person.biography?.takeIf { it.isNotBlank() },
            birthday = person.birthday?.takeIf { it.isNotBlank() },
            deathday = person.deathday?.takeIf { it.isNotBlank() },
            placeOfBirth = person.placeOfBirth?.takeIf { it.isNotBlank() },
            profilePhotoUrl = buildImageUrl(person.profilePath, "w500"),
            knownForDepartment = person.knownForDepartment?.takeIf { it.isNotBlank() },
            movieCredits = movieCredits,
            tvCredits = tvCredits
        ).also { personCache[cacheKey] = it }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not swallowed by the generic handler below.
        throw e
    } catch (e: Exception) {
        Log.e("TmdbMetadataService", "Failed to fetch person detail: ${e.message}", e)
        null
    }
}

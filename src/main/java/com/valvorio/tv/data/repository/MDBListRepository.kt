/*
 * Looks up a title's ratings on MDBList. It first turns the addon id into an IMDb or TMDB id
 * through TmdbService, then asks MDBList once per configured rating source, in parallel. Every
 * call goes through safely, so a failing id lookup or source drops out instead of failing the
 * whole answer.
 */
package com.valvorio.tv.data.repository

import android.util.Log
import com.valvorio.tv.core.tmdb.TmdbService
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.remote.api.MDBListApi
import com.valvorio.tv.data.remote.dto.mdblist.MDBListRatingRequestDto
import com.valvorio.tv.domain.model.MDBListRating
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

/** A title's ratings from MDBList, while MDBList is active. */
@Singleton
class MDBListRepository @Inject constructor(
    private val mdbListApi: MDBListApi,
    private val mdbListSettingsDataStore: MDBListSettingsDataStore,
    private val tmdbService: TmdbService,
) {
    /**
     * The ratings of title [id] of addon type [type], one per shown source that has rated it, in
     * the sources' order. MDBList is asked by the title's IMDb id, or, where it has none, its TMDB
     * id (both through TMDB for the ids it maps); a title with neither has no ratings.
     */
    suspend fun getRatings(id: String, type: String): List<MDBListRating> {
        val settings = mdbListSettingsDataStore.settings.first()
        if (!settings.isActive) return emptyList()
        // Keeps only the part before ':' and only if it starts with "tt"; for example "tt123:1:2"
        // becomes "tt123".
        val imdbId = safely { tmdbService.toImdbId(id, type) }?.substringBefore(':')?.takeIf { it.startsWith("tt") }
        val request = if (imdbId != null) {
            MDBListRatingRequestDto(listOf(imdbId), "imdb")
        } else {
            // The TMDB id is tried only when no IMDb id was found; with neither, there are no
            // ratings.
            val tmdbId = safely { tmdbService.toTmdbId(id, type) } ?: return emptyList()
            MDBListRatingRequestDto(listOf(tmdbId.toString()), "tmdb")
        }
        // Any addon type other than "series" is asked as a movie.
        val mediaType = if (type == "series") "show" else "movie"
        return coroutineScope {
            // Sorting by ordinal fixes the output order whatever order the settings hold, and
            // awaitAll keeps that order despite the parallel calls.
            settings.ratingSources.sortedBy { it.ordinal }.map { source ->
                async {
                    // A non-successful answer has a null body and drops out. Only the first rating
                    // in the answer is used.
                    safely { mdbListApi.getRating(mediaType, source.ratingType, settings.apiKey, request).body() }
                        ?.ratings?.firstOrNull()?.rating?.let { MDBListRating(source, it) }
                }
            }.awaitAll().filterNotNull()
        }
    }

    /** [call]'s answer; null when it fails. */
    private suspend fun <T> safely(call: suspend () -> T?): T? = try {
        call()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the caller's coroutine still stops.
        throw e
    } catch (e: Exception) {
        Log.w("MDBListRepository", "MDBList rating lookup failed: ${e.message}")
        null
    }
}

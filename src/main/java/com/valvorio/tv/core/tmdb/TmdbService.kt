/*
 * Translates title ids in both directions, with two ConcurrentHashMap caches keyed by
 * "<type>:<id>" that parallel callers can share. A cached answer returns before the settings are
 * read. Only found ids are stored, so unknown titles are asked for again.
 */
package com.valvorio.tv.core.tmdb

import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.remote.api.TmdbApi
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Maps titles between the ids addons know them by (IMDb's "tt…") and TMDB's ("tmdb:<n>"), while
 * TMDB is active. [type] is the addon type ("movie", "series"); answers are kept for the session.
 */
@Singleton
class TmdbService @Inject constructor(
    private val tmdbApi: TmdbApi,
    private val tmdbSettingsDataStore: TmdbSettingsDataStore,
) {
    private val tmdbIds = ConcurrentHashMap<String, Int>()
    private val imdbIds = ConcurrentHashMap<String, String>()

    private suspend fun apiKey(): String? = tmdbSettingsDataStore.settings.first().takeIf { it.isActive }?.apiKey

    /** The TMDB id of title [id], a "tmdb:<n>" or an IMDb id (an episode's too); null when unknown. */
    suspend fun toTmdbId(id: String, type: String): Int? {
        // "tmdb:42:1:3" yields 42; a non-numeric id after the prefix gives null.
        if (id.startsWith("tmdb:")) return id.removePrefix("tmdb:").substringBefore(':').toIntOrNull()
        // An episode id such as "tt123:1:2" is cut to "tt123"; ids not starting with "tt" give
        // null.
        val imdbId = id.substringBefore(':').takeIf { it.startsWith("tt") } ?: return null
        tmdbIds["$type:$imdbId"]?.let { return it }
        val found = tmdbApi.findByExternalId(imdbId, apiKey() ?: return null).body() ?: return null
        // Any type other than "series" reads the movie results.
        val results = if (type == "series") found.tvResults else found.movieResults
        return results?.firstOrNull()?.id?.also { tmdbIds["$type:$imdbId"] = it }
    }

    /** The IMDb id of title [id]: looked up for "tmdb:<n>" ids (null when TMDB has none), else [id] itself. */
    suspend fun toImdbId(id: String, type: String): String? {
        // Ids without the "tmdb:" prefix come back unchanged, and so do "tmdb:" ids that don't
        // parse whole, such as "tmdb:42:1:3".
        val tmdbId = id.removePrefix("tmdb:").takeIf { it != id }?.toIntOrNull() ?: return id
        imdbIds["$type:$tmdbId"]?.let { return it }
        val apiKey = apiKey() ?: return null
        val response = if (type == "series") tmdbApi.getTvExternalIds(tmdbId, apiKey) else tmdbApi.getMovieExternalIds(tmdbId, apiKey)
        return response.body()?.imdbId?.takeIf { it.isNotBlank() }?.also { imdbIds["$type:$tmdbId"] = it }
    }
}

/*
 * Finds skippable parts of a movie or episode by trying services in turn and returning the first
 * non-empty answer. IMDb ids go only to IntroDB. Anime ids are split into source and id, mapped
 * through ARM when needed, then tried on AniSkip by MyAnimeList id and AnimeSkip by AniList id.
 * Each service call goes through lookup, so a failure counts as no answer. All service times are
 * in seconds and are converted to milliseconds.
 */
package com.valvorio.tv.data.repository

import android.util.Log
import com.valvorio.tv.data.local.AnimeSkipSettingsDataStore
import com.valvorio.tv.data.remote.api.AniSkipApi
import com.valvorio.tv.data.remote.api.AnimeSkipApi
import com.valvorio.tv.data.remote.api.AnimeSkipRequest
import com.valvorio.tv.data.remote.api.ArmApi
import com.valvorio.tv.data.remote.api.IntroDbApi
import com.valvorio.tv.data.remote.api.IntroDbSegment
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.first

/** A part of a movie or episode the user may skip, in milliseconds; type is intro, recap or outro. */
data class SkipInterval(val startMs: Long, val endMs: Long, val type: String)

/**
 * Skip times for a movie or episode, from the first service that has them: IntroDB for IMDb ids;
 * for anime (kitsu:, anilist: and mal: ids) AniSkip by the MyAnimeList id, which ARM maps from
 * the others, then AnimeSkip by the AniList id, when it is enabled with a client id.
 */
@Singleton
class SkipIntroRepository @Inject constructor(
    private val introDbApi: IntroDbApi,
    private val aniSkipApi: AniSkipApi,
    private val animeSkipApi: AnimeSkipApi,
    private val armApi: ArmApi,
    private val animeSkipSettingsDataStore: AnimeSkipSettingsDataStore,
) {
    suspend fun getSkipIntervals(contentId: String, season: Int?, episode: Int?): List<SkipInterval> {
        // IMDb ids never fall through to the anime services, even when IntroDB has nothing.
        if (contentId.startsWith("tt")) {
            return lookup("IntroDB") { introDb(contentId, season, episode) }.orEmpty()
        }
        // Only the first two parts are used; for example "kitsu:1234:5" gives source kitsu and id
        // 1234. An id without ':' gets nothing.
        val (source, id) = contentId.split(':').takeIf { it.size >= 2 } ?: return emptyList()
        // The anime services need an episode number, so a call without one gets nothing.
        val number = episode ?: return emptyList()
        // A mal id needs no mapping but has no AniList id, so only AniSkip is tried for it. A
        // failed ARM lookup or an unknown source ends with nothing.
        val ids = when (source) {
            "mal" -> Pair(id.toIntOrNull(), null)
            "kitsu", "anilist" -> lookup("ARM") { armApi.getIds(source, id).body() }?.let { Pair(it.myanimelist, it.anilist) }
            else -> null
        } ?: return emptyList()
        // Only a non-empty AniSkip answer is returned; an empty or failed one falls through to
        // AnimeSkip.
        ids.first?.let { malId -> lookup("AniSkip") { aniSkip(malId, number) }.orEmpty().let { if (it.isNotEmpty()) return it } }
        // An anilist id is used directly instead of ARM's mapping.
        val anilistId = (if (source == "anilist") id.toIntOrNull() else ids.second) ?: return emptyList()
        return lookup("AnimeSkip") { animeSkip(anilistId, season, number) }.orEmpty()
    }

    private suspend fun introDb(imdbId: String, season: Int?, episode: Int?): List<SkipInterval> {
        val body = introDbApi.getSegments(imdbId, season, episode).body() ?: return emptyList()
        return listOfNotNull(body.recap?.interval("recap"), body.intro?.interval("intro"), body.outro?.interval("outro"))
    }

    private fun IntroDbSegment.interval(type: String): SkipInterval? {
        // Millisecond fields are preferred; otherwise seconds are multiplied by 1000, so 85.5 s
        // becomes 85500 ms. A missing start or end drops the segment.
        val start = startMs ?: startSec?.let { (it * 1000).toLong() } ?: return null
        val end = endMs ?: endSec?.let { (it * 1000).toLong() } ?: return null
        // Segments with zero or negative length are dropped.
        return SkipInterval(start, end, type).takeIf { end > start }
    }

    private suspend fun aniSkip(malId: Int, episode: Int): List<SkipInterval> {
        // An answer with found false counts as no answer.
        val body = aniSkipApi.getSkipTimes(malId, episode, ANISKIP_TYPES).body()?.takeIf { it.found } ?: return emptyList()
        return body.results.orEmpty().map {
            // op, mixed-op and any other unknown type count as intro.
            val type = when (it.skipType) { "recap" -> "recap"; "ed", "mixed-ed" -> "outro"; else -> "intro" }
            SkipInterval((it.interval.startTime * 1000).toLong(), (it.interval.endTime * 1000).toLong(), type)
        }.sortedBy { it.startMs }
    }

    /** Each AnimeSkip timestamp starts a part that lasts to the next one (or the episode's end). */
    private suspend fun animeSkip(anilistId: Int, season: Int?, episode: Int): List<SkipInterval> {
        // The setting is checked before any network call.
        if (!animeSkipSettingsDataStore.enabled.first()) return emptyList()
        val clientId = animeSkipSettingsDataStore.clientId.first().takeIf { it.isNotBlank() } ?: return emptyList()
        val show = animeSkipApi.query(clientId, AnimeSkipRequest(FIND_SHOW, mapOf("service" to "ANILIST", "serviceId" to anilistId.toString())))
            .body()?.data?.findShowsByExternalId?.firstOrNull() ?: return emptyList()
        val episodes = animeSkipApi.query(clientId, AnimeSkipRequest(FIND_EPISODES, mapOf("showId" to show.id)))
            .body()?.data?.findEpisodesByShowId.orEmpty()
        // Episodes are compared as text, so 5 matches "5". A season missing on either side matches
        // any season.
        val match = episodes.firstOrNull { it.number == episode.toString() && (season == null || it.season == null || it.season == season.toString()) }
        val stamps = match?.timestamps.orEmpty().sortedBy { it.at }
        return stamps.mapIndexedNotNull { index, stamp ->
            val type = ANIMESKIP_TYPES[stamp.type.name.lowercase()] ?: return@mapIndexedNotNull null
            val end = stamps.getOrNull(index + 1)?.at ?: return@mapIndexedNotNull null
            SkipInterval((stamp.at * 1000).toLong(), (end * 1000).toLong(), type)
        }
    }

    /** A service that fails or answers nothing gives no skip times. */
    private suspend fun <T> lookup(service: String, call: suspend () -> T): T? = try {
        // Any failure, including HTTP and parsing errors, becomes null; only cancellation is
        // rethrown.
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w(TAG, "$service lookup failed: ${e.message}")
        null
    }

    private companion object {
        const val TAG = "SkipIntroRepository"
        /**
         * The skip types requested from AniSkip.
         */
        val ANISKIP_TYPES = listOf("op", "ed", "mixed-op", "mixed-ed", "recap")
        val ANIMESKIP_TYPES = mapOf("intro" to "intro", "new intro" to "intro", "recap" to "recap", "credits" to "outro", "new credits" to "outro")
        /**
         * The "$" signs are escaped so Kotlin leaves the GraphQL variables untemplated.
         */
        const val FIND_SHOW = "query (\$service: ExternalService!, \$serviceId: String!) { findShowsByExternalId(service: \$service, serviceId: \$serviceId) { id } }"
        const val FIND_EPISODES = "query (\$showId: ID!) { findEpisodesByShowId(showId: \$showId) { season number timestamps { at type { name } } } }"
    }
}

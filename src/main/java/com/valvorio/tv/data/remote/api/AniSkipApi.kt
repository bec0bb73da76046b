/*
 * Retrofit interface for AniSkip skip times plus the response types Moshi parses them into. A
 * lookup needs a MyAnimeList id and an episode number, and the types filter decides which kinds of
 * interval come back.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonClass
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** AniSkip: an anime episode's skip times by MyAnimeList id and episode number. */
interface AniSkipApi {
    /**
     * The path values go straight into the URL, e.g. malId 21 and episode 3 become
     * skip-times/21/3. The list is sent as a repeated types[] parameter, and episodeLength
     * defaults to 0.
     */
    @GET("skip-times/{malId}/{episode}")
    suspend fun getSkipTimes(
        @Path("malId") malId: Int,
        @Path("episode") episode: Int,
        @Query("types[]") types: List<String>,
        @Query("episodeLength") episodeLength: Long = 0,
    ): Response<AniSkipResponse>
}

/**
 * With no match, found stays false and results may be null, so callers check both.
 */
data class AniSkipResponse(val found: Boolean = false, val results: List<AniSkipResult>? = null)

/** skipType is op, ed, mixed-op, mixed-ed or recap. */
@JsonClass(generateAdapter = true)
data class AniSkipResult(val interval: AniSkipInterval, val skipType: String, val skipId: String? = null)

/** Start and end in seconds. */
data class AniSkipInterval(val startTime: Double, val endTime: Double)

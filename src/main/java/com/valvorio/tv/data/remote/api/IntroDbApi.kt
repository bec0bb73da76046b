/*
 * Retrofit interface for IntroDB segment lookups by IMDb id, plus the Moshi segment model.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** IntroDB: the intro, recap and outro of a movie or episode, by IMDb id; 404 when it has none. */
interface IntroDbApi {
    /**
     * Retrofit leaves out null query values, so a movie is asked for with the IMDb id alone. A 404
     * arrives as an unsuccessful Response, not an exception.
     */
    @GET("segments")
    suspend fun getSegments(
        @Query("imdb_id") imdbId: String,
        @Query("season") season: Int?,
        @Query("episode") episode: Int?,
    ): Response<IntroDbSegmentsResponse>
}

/** One segment, in seconds or milliseconds as the service gives it. */
@JsonClass(generateAdapter = true)
data class IntroDbSegment(
    @Json(name = "start_sec") val startSec: Double? = null,
    @Json(name = "end_sec") val endSec: Double? = null,
    @Json(name = "start_ms") val startMs: Long? = null,
    @Json(name = "end_ms") val endMs: Long? = null,
    @Json(name = "confidence") val confidence: Double? = null,
    @Json(name = "submission_count") val submissionCount: Int? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
)

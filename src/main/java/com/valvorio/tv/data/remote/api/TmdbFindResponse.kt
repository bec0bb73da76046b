/*
 * Holds a find reply split into movie, TV, episode and season result lists, each null when its key
 * is absent.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbFindResponse(
    @Json(name = "movie_results")
    val movieResults: List<TmdbFindResult>? = null,
    @Json(name = "tv_results")
    val tvResults: List<TmdbFindResult>? = null,
    @Json(name = "tv_episode_results")
    val tvEpisodeResults: List<TmdbFindResult>? = null,
    @Json(name = "tv_season_results")
    val tvSeasonResults: List<TmdbFindResult>? = null
)

/*
 * Describes one episode by its season and number, both kept as strings, and its skip timestamps;
 * every field defaults to null.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnimeSkipEpisode(
    @Json(name = "season") val season: String? = null,
    @Json(name = "number") val number: String? = null,
    @Json(name = "timestamps") val timestamps: List<AnimeSkipTimestamp>? = null
)

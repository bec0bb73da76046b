/*
 * Moshi models for a title's images, grouped into backdrops, logos and posters.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json

/** A title's images; iso6391 is the language of an image's text, null for none. */
data class TmdbImagesResponse(
    @Json(name = "backdrops") val backdrops: List<TmdbImage>? = null,
    @Json(name = "logos") val logos: List<TmdbImage>? = null,
    @Json(name = "posters") val posters: List<TmdbImage>? = null,
)

/**
 * filePath is a path relative to TMDB's image host, not a full URL.
 */
data class TmdbImage(
    @Json(name = "file_path") val filePath: String? = null,
    @Json(name = "iso_639_1") val iso6391: String? = null,
)

package com.valvorio.tv.domain.model

/**
 * A title as a catalog lists it. apiType is the addon's own type string, the same as
 * type.apiValue unless the addon uses a type the app doesn't know.
 */
data class MetaPreview(
    val id: String,
    val type: ContentType,
    val name: String,
    val poster: String?,
    val posterShape: PosterShape,
    val background: String?,
    val logo: String?,
    val description: String?,
    val releaseInfo: String?,
    val imdbRating: Float?,
    val genres: List<String>,
    val apiType: String = type.apiValue,
)

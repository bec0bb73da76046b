package com.valvorio.tv.domain.model

/**
 * A title's full record from an addon's meta resource: what a catalog lists, and for a series
 * its episodes. apiType is the addon's own type string, as in MetaPreview. TMDB adds the logo, the
 * age rating and the cast.
 */
data class Meta(
    val id: String,
    val type: ContentType,
    val name: String,
    val poster: String?,
    val background: String?,
    val description: String?,
    val releaseInfo: String?,
    val imdbRating: Float?,
    val genres: List<String>,
    val videos: List<Video>,
    val apiType: String = type.apiValue,
    val logo: String? = null,
    val ageRating: String? = null,
    val cast: List<CastMember> = emptyList(),
)

/*
 * The TMDB settings: the switch, the key, the language and one toggle per detail-page part, every
 * part on by default.
 */
package com.valvorio.tv.domain.model

/**
 * What TMDB adds to the app: nothing until it is enabled with a key, then, in [language], each
 * part of a detail page that its option leaves on.
 */
data class TmdbSettings(
    val enabled: Boolean = false,
    val apiKey: String = "",
    val language: String = "en-US",
    val useArtwork: Boolean = true,
    val useBasicInfo: Boolean = true,
    val useDetails: Boolean = true,
    val useCredits: Boolean = true,
    val useMoreLikeThis: Boolean = true,
    val useCollections: Boolean = true,
) {
    /**
     * A key made only of spaces leaves TMDB inactive, even when enabled.
     */
    val isActive: Boolean get() = enabled && apiKey.isNotBlank()
}

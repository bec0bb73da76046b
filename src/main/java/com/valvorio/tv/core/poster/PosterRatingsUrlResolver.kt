/*
 * Reads the poster-ratings settings into an ActiveProvider once, so a whole list is rewritten from
 * a single settings read. Callers pass that value with each title. posterUrl picks the provider's
 * endpoint, appends the URL-encoded key and a path built from the title's id, and falls back to
 * the given poster when no provider is set or the id is neither an IMDb nor a TMDB one. apply does
 * this only for poster-shaped cards.
 */
package com.valvorio.tv.core.poster

import com.valvorio.tv.core.di.ServiceEndpoints
import com.valvorio.tv.data.local.PosterRatingsSettingsDataStore
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.PosterShape
import com.valvorio.tv.ui.screens.settings.PosterRatingsProviderType
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Rewrites poster URLs to the chosen poster-ratings provider's (RPDB or TopPosters), which draw
 * the title's ratings onto its poster, while that provider has a key. Titles are found there by
 * IMDb or TMDB id; others keep their posters.
 */
@Singleton
class PosterRatingsUrlResolver @Inject constructor(
    private val posterRatingsSettingsDataStore: PosterRatingsSettingsDataStore,
) {
    /** The poster-ratings provider whose posters replace a list's plain ones, read once per list. */
    data class ActiveProvider(val type: PosterRatingsProviderType?, val apiKey: String = "") {
        companion object {
            /** No provider: the posters stay. */
            val NONE = ActiveProvider(null)
        }
    }

    /**
     * Takes only the first settings value, so a later change needs a new call. A chosen provider
     * whose own key is blank counts as NONE.
     */
    suspend fun activeProvider(): ActiveProvider {
        val settings = posterRatingsSettingsDataStore.settings.first()
        val type = settings.provider ?: return ActiveProvider.NONE
        return settings.apiKey(type).takeIf { it.isNotBlank() }?.let { ActiveProvider(type, it) } ?: ActiveProvider.NONE
    }

    /** The provider's poster of title [id] of [type]; [poster] without a provider or for an id it cannot find. */
    fun posterUrl(id: String, type: ContentType, poster: String?, activeProvider: ActiveProvider): String? {
        val base = when (activeProvider.type ?: return poster) {
            PosterRatingsProviderType.RPDB -> ServiceEndpoints.rpdb
            PosterRatingsProviderType.TOP_POSTERS -> ServiceEndpoints.topPosters
        }
        val titleId = id.substringBefore(':')
        // Example: a movie id "tmdb:603" gives "tmdb/poster-default/movie-603.jpg". An id such as
        // "tt123:1:2" is cut at the first colon to "tt123", so every id sharing that prefix gets
        // the same poster. Any type but SERIES takes the movie path.
        val path = when {
            titleId.startsWith("tt") -> "imdb/poster-default/$titleId.jpg"
            titleId == "tmdb" -> "tmdb/poster-default/${if (type == ContentType.SERIES) "series" else "movie"}-${id.split(':')[1]}.jpg"
            else -> return poster
        }
        // Percent-encoding the key as UTF-8 keeps characters such as / or ? in it from altering
        // the path.
        return base + URLEncoder.encode(activeProvider.apiKey, Charsets.UTF_8) + "/" + path
    }

    /** [meta] with its poster from [activeProvider]; landscape and square cards keep their images. */
    fun apply(meta: MetaPreview, activeProvider: ActiveProvider): MetaPreview =
        if (meta.posterShape != PosterShape.POSTER) meta else meta.copy(poster = posterUrl(meta.id, meta.type, meta.poster, activeProvider))
}

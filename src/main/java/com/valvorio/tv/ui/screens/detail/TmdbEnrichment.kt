/*
 * Runs the TMDB steps in order (id lookup, meta enrichment, more-like-this, collection), and each
 * step writes to uiState as soon as it finishes.
 */
package com.valvorio.tv.ui.screens.detail

import android.util.Log
import com.valvorio.tv.domain.model.Meta
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * While TMDB is active, lays its data over the shown [meta], then fills the more-like-this and
 * collection rows. A title TMDB doesn't know, or a failed request, leaves the page as it was.
 */
internal suspend fun MetaDetailsViewModel.applyTmdbEnrichment(meta: Meta) {
    // Settings are read once, so a change made while this runs does not affect it.
    val settings = tmdbSettingsDataStore.settings.first()
    if (!settings.isActive) return
    try {
        val tmdbId = tmdbService.toTmdbId(meta.id, meta.apiType) ?: return
        val enrichment = tmdbMetadataService.enrichMeta(meta, tmdbId, settings) ?: return
        _uiState.update { it.copy(meta = enrichment.meta) }
        if (settings.useMoreLikeThis) {
            val moreLikeThis = tmdbMetadataService.fetchMoreLikeThis(tmdbId, meta.type, settings)
            _uiState.update { it.copy(moreLikeThis = moreLikeThis) }
        }
        enrichment.collection?.let { loadCollectionAsync(this, settings, it.id, it.name.orEmpty()) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("MetaDetailsViewModel", "TMDB enrichment of ${meta.id} failed: ${e.message}")
    }
}

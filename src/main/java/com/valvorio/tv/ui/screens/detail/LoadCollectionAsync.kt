/*
 * Fills the UI state's collection row for a movie's TMDB collection, and clears it when TMDB or
 * collections are switched off. A failed fetch is logged and treated as an empty list. Unreleased
 * titles may be filtered out before the state update.
 */
package com.valvorio.tv.ui.screens.detail

import android.util.Log
import com.valvorio.tv.core.util.isUnreleased
import com.valvorio.tv.domain.model.TmdbSettings
import kotlinx.coroutines.flow.update
import java.time.LocalDate

internal suspend fun loadCollectionAsync(
    model: MetaDetailsViewModel,
    settings: TmdbSettings,
    collectionId: Int,
    collectionName: String
) {
    if (!settings.isActive || !settings.useCollections) {
        model._uiState.update {
            it.copy(
                collection = emptyList(),
                collectionName = null
            )
        }
        return
    }

    val items = runCatching {
        model.tmdbMetadataService.fetchMovieCollection(collectionId)
    }.onFailure {
        Log.w("MetaDetailsViewModel", "Failed to load collection $collectionId: ${it.message}")
    }.getOrDefault(emptyList())

    val filteredItems = if (model.hideUnreleasedContent) {
        // The date is taken once up front, so every item is compared against the same day.
        val today = LocalDate.now()
        items.filterNot { it.isUnreleased(today) }
    } else {
        items
    }

    model._uiState.update {
        it.copy(
            collection = filteredItems,
            collectionName = collectionName
        )
    }
}

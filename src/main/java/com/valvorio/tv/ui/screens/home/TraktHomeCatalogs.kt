/*
 * Derives Home's Trakt rows from Trakt's catalog preferences and discovery snapshot: recommended
 * movies, recommended shows and the chosen popular lists. HomeViewModel reads them through
 * traktCatalogRows on each rebuild, and observeTraktDiscovery keeps both inputs current.
 * Recommendation rows carry a string resource and an empty title. traktCatalogRows passes only the
 * title, so traktCatalogTitleRes restores the resource from the key when the rows are mapped.
 */
package com.valvorio.tv.ui.screens.home

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.R
import com.valvorio.tv.data.local.TraktCatalogPreferences
import com.valvorio.tv.data.repository.TraktDiscoverySnapshot
import com.valvorio.tv.domain.model.CatalogRow
import com.valvorio.tv.domain.model.MetaPreview
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** One Trakt discovery row Home can show; titleRes, where there is one, names it instead of title. */
data class TraktHomeCatalog(
    val key: String,
    val titleRes: Int?,
    val title: String,
    val apiType: String,
    val items: List<MetaPreview>,
)

/**
 * These keys of the two recommendation rows serve both as home catalog keys and to pick the rows'
 * title resources.
 */
internal const val TRAKT_RECOMMENDED_MOVIES_KEY = "trakt_recommended_movies"
internal const val TRAKT_RECOMMENDED_SHOWS_KEY = "trakt_recommended_shows"

/** The Trakt rows the preferences choose, while the snapshot is a connected account's. */
internal fun traktHomeCatalogs(preferences: TraktCatalogPreferences, snapshot: TraktDiscoverySnapshot): List<TraktHomeCatalog> {
    // Without a username the account isn't connected, so no Trakt row is offered and none reaches
    // catalogOrder.
    if (snapshot.username == null) return emptyList()
    return buildList {
        if (preferences.recommendedMoviesEnabled) {
            add(TraktHomeCatalog(TRAKT_RECOMMENDED_MOVIES_KEY, R.string.trakt_catalog_recommended_movies, "", "movie", snapshot.recommendationMovieItems))
        }
        if (preferences.recommendedShowsEnabled) {
            add(TraktHomeCatalog(TRAKT_RECOMMENDED_SHOWS_KEY, R.string.trakt_catalog_recommended_shows, "", "series", snapshot.recommendationShowItems))
        }
        // Popular lists follow the order of popularListKeys, and a key missing from the snapshot's
        // lists is skipped; a list with no loaded items gives an empty row. These rows use the
        // list's catalogIdBase as their key and an empty apiType.
        preferences.popularListKeys.forEach { key ->
            snapshot.popularLists.firstOrNull { it.key == key }?.let { list ->
                add(TraktHomeCatalog(list.catalogIdBase, null, list.title, "", snapshot.popularListItems[key].orEmpty()))
            }
        }
    }
}

/** The title resource of a Trakt row's [key]; null for other rows. */
internal fun traktCatalogTitleRes(key: String): Int? = when (key) {
    TRAKT_RECOMMENDED_MOVIES_KEY -> R.string.trakt_catalog_recommended_movies
    TRAKT_RECOMMENDED_SHOWS_KEY -> R.string.trakt_catalog_recommended_shows
    else -> null
}

/** Follows the Trakt row preferences and the discovery snapshot. */
internal fun HomeViewModel.observeTraktDiscovery() {
    viewModelScope.launch {
        traktSettingsDataStore.catalogPreferences.collect {
            // A failure while applying preferences is logged and the collector carries on with the
            // next value; cancellation is rethrown so the collector still stops with
            // viewModelScope.
            try {
                applyTraktCatalogPreferences(it)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w("HomeViewModel", "Failed to refresh Trakt discovery", e)
            }
        }
    }
    viewModelScope.launch { traktDiscoveryService.snapshotState.collect { applyTraktDiscoverySnapshot(it) } }
}

/** The Trakt rows as catalog rows, by key. */
internal fun HomeViewModel.traktCatalogRows(): Map<String, CatalogRow> =
    traktHomeCatalogs(traktCatalogPreferences, traktDiscoverySnapshot).associate {
        // The Trakt key serves as both the map key and the catalog id, and the row has no base
        // URL.
        it.key to CatalogRow("trakt", "Trakt", "", it.key, it.title, it.apiType, it.items)
    }

/** A chosen popular list the snapshot has no items for needs a new snapshot. */
internal fun HomeViewModel.shouldRefreshTraktDiscoveryForState(
    preferences: TraktCatalogPreferences,
    snapshot: TraktDiscoverySnapshot,
): Boolean = preferences.popularListKeys.any { it !in snapshot.popularListItems }

/** Hides a Trakt recommendation from its row, here and on Trakt. */
fun HomeViewModel.dismissTraktRecommendation(meta: MetaPreview) {
    // The dismissal runs in viewModelScope, so this function returns at once and the request ends
    // early if the view model is cleared.
    viewModelScope.launch { traktDiscoveryService.dismissRecommendation(meta) }
}

/*
 * Applies Trakt catalog preferences and refreshes discovery first when the current snapshot calls
 * for it.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.data.local.TraktCatalogPreferences

internal suspend fun HomeViewModel.applyTraktCatalogPreferences(prefs: TraktCatalogPreferences) {
    // Equal preferences return early, so neither the refresh nor the row scheduling runs.
    if (prefs == traktCatalogPreferences) return
    traktCatalogPreferences = prefs
    if (shouldRefreshTraktDiscoveryForState(prefs, traktDiscoverySnapshot)) {
        traktDiscoveryService.ensureFresh(false)
    }
    scheduleUpdateCatalogRows()
}

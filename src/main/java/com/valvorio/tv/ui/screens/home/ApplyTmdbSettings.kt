/*
 * Stores the new TMDB settings, then calls scheduleUpdateCatalogRows.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.domain.model.TmdbSettings

internal fun HomeViewModel.applyTmdbSettings(settings: TmdbSettings) {
    currentTmdbSettings = settings
    scheduleUpdateCatalogRows()
}

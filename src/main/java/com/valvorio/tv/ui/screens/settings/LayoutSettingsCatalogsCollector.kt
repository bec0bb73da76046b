package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.domain.model.Addon
import kotlinx.coroutines.flow.update

internal suspend fun LayoutSettingsViewModel.applyAvailableCatalogs(addons: List<Addon>) {
    // Keys join addon id, apiType and catalog id, so the same catalog id from different addons or
    // types stays distinct.
    val catalogs = addons.flatMap { addon ->
        addon.catalogs
            // Exclude catalogs that require a search extra
            .filter { catalog ->
                catalog.extra.none { it.name.equals("search", ignoreCase = true) && it.isRequired }
            }
            .map { catalog ->
                CatalogInfo(
                    key = "${addon.id}_${catalog.apiType}_${catalog.id}",
                    title = catalog.name,
                    subtitle = addon.displayName
                )
            }
    }
    // Replaces the whole list; an empty addons list clears it.
    _uiState.update { current ->
        current.copy(availableCatalogs = catalogs)
    }
}

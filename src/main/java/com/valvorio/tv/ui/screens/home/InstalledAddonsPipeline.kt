/*
 * Records the latest installed addon list as the cache and reloads catalogs from it.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.domain.model.Addon

internal suspend fun HomeViewModel.observeInstalledAddons(addons: List<Addon>) {
    installedAddonsObserved = true
    addonsCache = addons
    loadAllCatalogsPipeline(addons)
}

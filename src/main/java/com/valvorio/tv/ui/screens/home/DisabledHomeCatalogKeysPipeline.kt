/*
 * Updates disabled home catalogs, reloading catalogs from cached addons, or only refreshing rows
 * when none are cached.
 */
package com.valvorio.tv.ui.screens.home

internal suspend fun HomeViewModel.applyDisabledHomeCatalogKeys(keys: List<String>) {
    // Set comparison ignores order and duplicates.
    val newKeys = keys.toSet()
    if (newKeys == disabledHomeCatalogKeys) return

    disabledHomeCatalogKeys = newKeys
    rebuildCatalogOrder(addonsCache)
    if (addonsCache.isNotEmpty()) {
        loadAllCatalogsPipeline(addonsCache)
    } else {
        scheduleUpdateCatalogRows()
    }
}

/*
 * Stores new home catalog order keys, then reorders and refreshes rows without reloading catalogs.
 */
package com.valvorio.tv.ui.screens.home

internal fun HomeViewModel.applyHomeCatalogOrderKeys(keys: List<String>) {
    homeCatalogOrderKeys = keys
    rebuildCatalogOrder(addonsCache)
    scheduleUpdateCatalogRows()
}

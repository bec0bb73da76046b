/*
 * Marks Trakt discovery as observed, stores the snapshot, then calls scheduleUpdateCatalogRows.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.data.repository.TraktDiscoverySnapshot

internal fun HomeViewModel.applyTraktDiscoverySnapshot(snapshot: TraktDiscoverySnapshot) {
    traktDiscoveryObserved = true
    traktDiscoverySnapshot = snapshot
    scheduleUpdateCatalogRows()
}

/*
 * Applies changed MDBList catalog preferences, refreshing discovery only when
 * shouldRefreshMDBListDiscoveryForState says the current snapshot needs it, then rebuilds rows.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.data.local.MDBListCatalogPreferences

internal suspend fun HomeViewModel.observeMDBListCatalogPreferences(
    prefs: MDBListCatalogPreferences
) {
    if (prefs == mdbListCatalogPreferences) return

    mdbListCatalogPreferences = prefs
    if (shouldRefreshMDBListDiscoveryForState(prefs, mdbListDiscoverySnapshot)) {
        mdbListDiscoveryService.ensureFresh(false)
    }
    scheduleUpdateCatalogRows()
}

/*
 * Stores a newly observed MDBList discovery snapshot on the view model, logs its personal, top and
 * custom list counts, then calls scheduleUpdateCatalogRows.
 */
package com.valvorio.tv.ui.screens.home

import android.util.Log
import com.valvorio.tv.data.repository.MDBListDiscoverySnapshot

internal fun HomeViewModel.applyMdbListDiscoverySnapshot(snapshot: MDBListDiscoverySnapshot) {
    mdbListDiscoveryObserved = true
    mdbListDiscoverySnapshot = snapshot
    Log.d(
        "HomeViewModel",
        "MDBList snapshot personal=${snapshot.personalLists.size} " +
            "top=${snapshot.topLists.size} custom=${snapshot.customListCatalogs.size}"
    )
    scheduleUpdateCatalogRows()
}

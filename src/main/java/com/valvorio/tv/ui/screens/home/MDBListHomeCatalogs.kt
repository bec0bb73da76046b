/*
 * Turns MDBList's discovery snapshot and the user's list preferences into Home catalog rows, and
 * keeps HomeViewModel following both. Three collectors hand each new preference, settings and
 * snapshot value to functions of the same package, and mdbListCatalogRows derives the rows from
 * the view model's stored preferences and snapshot whenever Home rebuilds.
 */
package com.valvorio.tv.ui.screens.home

import androidx.lifecycle.viewModelScope
import com.valvorio.tv.data.local.MDBListCatalogPreferences
import com.valvorio.tv.data.repository.MDBListDiscoverySnapshot
import com.valvorio.tv.domain.model.CatalogRow
import kotlinx.coroutines.launch

/** Home catalog keys of MDBList's lists start with this. */
internal const val MDBLIST_CATALOG_KEY_PREFIX = "mdblist_"

/** The MDBList lists the preferences put on Home, as catalog rows by their home catalog key. */
internal fun mdbListHomeCatalogRows(preferences: MDBListCatalogPreferences, snapshot: MDBListDiscoverySnapshot): Map<String, CatalogRow> =
    snapshot.homeCatalogs(preferences).associate {
        // Row keys gain the mdblist_ prefix, and each row has an empty addon base URL. A list
        // whose items are null becomes an empty row, which Home then skips.
        MDBLIST_CATALOG_KEY_PREFIX + it.key to CatalogRow("mdblist", "MDBList", "", it.key, it.title, it.apiType, it.items.orEmpty())
    }

/** Follows MDBList's settings, its list preferences and the discovery snapshot. */
internal fun HomeViewModel.observeMDBListDiscovery() {
    viewModelScope.launch { mdbListSettingsDataStore.catalogPreferences.collect { observeMDBListCatalogPreferences(it) } }
    // The collector's own coroutine scope is passed along with each settings value.
    viewModelScope.launch { mdbListSettingsDataStore.settings.collect { refreshMdbListDiscoveryAfterSettings(it, this) } }
    viewModelScope.launch { mdbListDiscoveryService.snapshotState.collect { applyMdbListDiscoverySnapshot(it) } }
}

internal fun HomeViewModel.mdbListCatalogRows(): Map<String, CatalogRow> = mdbListHomeCatalogRows(mdbListCatalogPreferences, mdbListDiscoverySnapshot)

/** A list on Home with no items in [snapshot], or no snapshot yet, asks for a new one. */
internal fun HomeViewModel.shouldRefreshMDBListDiscoveryForState(
    preferences: MDBListCatalogPreferences,
    snapshot: MDBListDiscoverySnapshot,
): Boolean = snapshot.needsRefreshFor(preferences)

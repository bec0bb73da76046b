/*
 * Turns each MDBListCatalogPreferences value from the upstream flow into a Unit emission, so
 * collectors learn that something changed without reading the preferences.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.data.local.MDBListCatalogPreferences

/**
 * Flow transformation that maps MDBListCatalogPreferences changes to Unit events.
 */
class MDBListCatalogPreferencesChangeFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<MDBListCatalogPreferences>
) : kotlinx.coroutines.flow.Flow<Unit> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Unit>) {
        // Each collect starts a new upstream collection, and every value, repeats included, is
        // forwarded as Unit.
        upstream.collect(MDBListCatalogPreferencesChangeCollector(collector))
    }
}

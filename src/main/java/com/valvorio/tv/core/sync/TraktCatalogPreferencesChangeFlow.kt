/*
 * Routes a flow of TraktCatalogPreferences through TraktCatalogPreferencesChangeCollector, so
 * every update, equal to the last one or not, reaches the caller as one Unit.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.data.local.TraktCatalogPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns catalog preference updates into bare change ticks; collecting twice collects upstream
 * twice.
 */
class TraktCatalogPreferencesChangeFlow(
    private val upstream: Flow<TraktCatalogPreferences>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(TraktCatalogPreferencesChangeCollector<TraktCatalogPreferences>(collector))
    }
}

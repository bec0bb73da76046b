/*
 * Adapts the store's raw Preferences stream into PlayerSettings. collect gives upstream a
 * PlayerSettingsCollector that wraps the caller's collector and the store, so each emitted
 * snapshot becomes one settings value.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: every collect starts its own upstream collection with a new mapping collector.
 */
class PlayerSettingsFlow(
    private val upstream: Flow<Preferences>,
    private val store: PlayerSettingsDataStore
) : Flow<PlayerSettings> {
    override suspend fun collect(collector: FlowCollector<PlayerSettings>) {
        upstream.collect(PlayerSettingsCollector(collector, store))
    }
}

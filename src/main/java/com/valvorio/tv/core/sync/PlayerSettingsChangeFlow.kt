/*
 * Lets consumers react to PlayerSettings emissions without the settings, collecting upstream
 * afresh through a new PlayerSettingsChangeCollector per collect and passing errors through.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.data.local.PlayerSettings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayerSettingsChangeFlow(
    private val upstream: Flow<PlayerSettings>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Every PlayerSettings emission, repeated or not, becomes one Unit downstream.
        upstream.collect(PlayerSettingsChangeCollector(collector))
    }
}

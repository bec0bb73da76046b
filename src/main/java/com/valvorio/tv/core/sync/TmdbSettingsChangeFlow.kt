package com.valvorio.tv.core.sync

import com.valvorio.tv.domain.model.TmdbSettings

/**
 * Flow transformation that maps TmdbSettings changes to Unit events.
 */
class TmdbSettingsChangeFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<TmdbSettings>
) : kotlinx.coroutines.flow.Flow<Unit> {
    /**
     * Each collect starts a fresh upstream collection, and it finishes or fails when the upstream
     * does.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Unit>) {
        upstream.collect(TmdbSettingsChangeCollector(collector))
    }
}

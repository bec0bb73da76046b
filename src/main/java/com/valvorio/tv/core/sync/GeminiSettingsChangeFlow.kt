/*
 * Presents any upstream flow as bare Unit signals by wrapping each collector in a new matching
 * change collector on every collect call.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow

class GeminiSettingsChangeFlow<T>(private val upstream: Flow<T>) : Flow<Unit> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Unit>) {
        // Each collect re-collects upstream from the start; upstream errors propagate unchanged.
        upstream.collect(GeminiSettingsChangeCollector<T>(collector))
    }
}

/*
 * Routes every collection of the Boolean upstream through a new AnimeSkipEnabledChangeCollector,
 * so separate collectors never share a wrapper and upstream errors reach the caller.
 */
package com.valvorio.tv.core.sync

/**
 * Flow transformation that maps Boolean changes to Unit events.
 */
class AnimeSkipEnabledChangeFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<Boolean>
) : kotlinx.coroutines.flow.Flow<Unit> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Unit>) {
        // Both true and false map to Unit, so subscribers learn only that a value arrived.
        upstream.collect(AnimeSkipEnabledChangeCollector(collector))
    }
}

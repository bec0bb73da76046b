/*
 * Reduces Trakt auth state updates to Unit ticks through TraktAuthStateChangeCollector, so
 * listeners react to every update without reading the state; nothing is filtered here.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.data.local.TraktAuthState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TraktAuthStateChangeFlow(
    private val upstream: Flow<TraktAuthState>
) : Flow<Unit> {
    /**
     * Each collect re-collects upstream, and every upstream value yields exactly one Unit.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(TraktAuthStateChangeCollector<TraktAuthState>(collector))
    }
}

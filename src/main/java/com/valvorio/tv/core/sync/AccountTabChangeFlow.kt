/*
 * Exposes the Boolean source as a Unit flow through AccountTabChangeCollector, adding no
 * buffering, conflation or context switch of its own.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AccountTabChangeFlow(
    private val source: Flow<Boolean>
) : Flow<Unit> {
    /**
     * Each collect wraps the given collector anew and re-collects source.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(AccountTabChangeCollector(collector))
    }
}

/*
 * Adapts the account tab's Boolean source for AccountTabChangeFlow, holding only the downstream
 * collector that it signals.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every Boolean emission downstream as Unit.
 */
internal class AccountTabChangeCollector(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // True and false both forward Unit, and the source waits while downstream emit runs.
        downstream.emit(Unit)
    }
}

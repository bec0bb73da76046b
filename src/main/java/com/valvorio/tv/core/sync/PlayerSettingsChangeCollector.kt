package com.valvorio.tv.core.sync

import com.valvorio.tv.data.local.PlayerSettings

import kotlinx.coroutines.flow.FlowCollector

class PlayerSettingsChangeCollector<T>(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<T> {
    /**
     * A null passes the nullable cast and still emits Unit; other types throw.
     */
    override suspend fun emit(value: T) {
        // The value is only type-checked; every change is reported as Unit.
        val it = value as PlayerSettings?
        downstream.emit(Unit)
    }
}

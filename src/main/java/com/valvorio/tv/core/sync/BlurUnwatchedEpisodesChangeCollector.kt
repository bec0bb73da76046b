/*
 * Serves as the per-collection wrapper for BlurUnwatchedEpisodesChangeFlow. Each emit suspends
 * upstream until downstream has handled the Unit.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards [Unit] downstream for every boolean it receives.
 */
class BlurUnwatchedEpisodesChangeCollector(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
		// False emits just like true, because only the arrival of a value matters.
		downstream.emit(Unit)
	}
}

/*
 * Accepts lists of any element type and is the wrapper that DisabledHomeCatalogsChangeFlow builds
 * per collection. Each emit suspends until downstream returns.
 */
package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards [Unit] downstream for every list it receives.
 */
class DisabledHomeCatalogsChangeCollector(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<List<*>> {
    override suspend fun emit(value: List<*>) {
		// Empty lists still trigger an emission, because the list's contents are ignored.
		downstream.emit(Unit)
	}
}

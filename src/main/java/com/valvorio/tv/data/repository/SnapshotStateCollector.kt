/*
 * Pushes each collected discovery snapshot into the service's snapshotState, skipping values equal
 * to the current one.
 */
package com.valvorio.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class SnapshotStateCollector(
    private val service: TraktDiscoveryService
) : FlowCollector<TraktDiscoverySnapshot> {
    override suspend fun emit(value: TraktDiscoverySnapshot) {
        // The comparison uses equals, not identity.
        if (value != service.snapshotState.value) {
            service.snapshotState.value = value
        }
    }
}

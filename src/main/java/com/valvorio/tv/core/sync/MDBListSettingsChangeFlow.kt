package com.valvorio.tv.core.sync

import com.valvorio.tv.domain.model.MDBListSettings

/**
 * Flow transformation that maps MDBListSettings changes to Unit events.
 */
class MDBListSettingsChangeFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<MDBListSettings>
) : kotlinx.coroutines.flow.Flow<Unit> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Unit>) {
        // Each collect subscribes to the upstream anew, so upstream errors and completion reach
        // this caller.
        upstream.collect(MDBListSettingsChangeCollector(collector))
    }
}

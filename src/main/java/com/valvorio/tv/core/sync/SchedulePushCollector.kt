package com.valvorio.tv.core.sync

import kotlinx.coroutines.flow.FlowCollector

/**
 * Every emission schedules a push of the account settings.
 */
internal class SchedulePushCollector(
    private val service: AccountSettingsSyncService
) : FlowCollector<Unit> {
    /**
     * The value carries nothing, so every emission, repeats included, schedules a push.
     */
    override suspend fun emit(value: Unit) {
        service.schedulePush()
    }
}

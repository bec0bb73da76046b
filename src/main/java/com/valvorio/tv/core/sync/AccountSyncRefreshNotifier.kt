/*
 * Broadcasts refresh requests as current-time events. With no replay, a request made while nobody
 * collects is lost, and tryEmit never suspends.
 */
package com.valvorio.tv.core.sync

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

@Singleton
class AccountSyncRefreshNotifier @Inject constructor() {
    private val _events = MutableSharedFlow<Long>(extraBufferCapacity = 1)
    val events: SharedFlow<Long> = _events

    fun notifyRefreshRequired() {
        _events.tryEmit(System.currentTimeMillis())
    }
}

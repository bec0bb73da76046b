/*
 * Adapts a collector of player preferences so it can receive full player settings, forwarding only
 * each value's playerPreference.
 */
package com.valvorio.tv.ui.screens.stream

import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettings
import kotlinx.coroutines.flow.FlowCollector

class PlayerPreferenceCollector(
    private val collector: FlowCollector<PlayerPreference>
) : FlowCollector<PlayerSettings> {
    override suspend fun emit(value: PlayerSettings) {
        collector.emit(value.playerPreference)
    }
}

/*
 * Maps a flow of player settings to a flow of their preferences; each collect subscribes upstream
 * again and forwards every emission, repeats included.
 */
package com.valvorio.tv.ui.screens.stream

import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayerPreferenceFlow(
    private val upstream: Flow<PlayerSettings>
) : Flow<PlayerPreference> {
    override suspend fun collect(collector: FlowCollector<PlayerPreference>) {
        upstream.collect(PlayerPreferenceCollector(collector))
    }
}

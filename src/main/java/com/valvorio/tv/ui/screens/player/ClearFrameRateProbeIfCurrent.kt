/*
 * Clears the probe-running flag in the UI state, but only while the token still matches
 * frameRateProbeToken.
 */
package com.valvorio.tv.ui.screens.player

import kotlinx.coroutines.flow.update

@Suppress("LocalVariableName")
internal suspend fun PlayerRuntimeController.clearFrameRateProbeIfCurrent(token: Long) {
    if (token != frameRateProbeToken) return
    _uiState.update {
        it.copy(
            frameRateProbeInProgress = false,
        )
    }
}

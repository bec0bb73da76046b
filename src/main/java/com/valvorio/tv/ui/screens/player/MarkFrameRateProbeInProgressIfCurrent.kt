package com.valvorio.tv.ui.screens.player

import kotlinx.coroutines.flow.update

/** Flags the probe as running if this probe is still current. */
@Suppress("LocalVariableName")
internal suspend fun PlayerRuntimeController.markFrameRateProbeInProgressIfCurrent(token: Long) {
    // A stale token means a newer probe has started; leave its state alone.
    if (token != frameRateProbeToken) return
    _uiState.update {
        it.copy(
            frameRateProbeInProgress = true,
        )
    }
}

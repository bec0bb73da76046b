/*
 * Stores a probe-measured frame rate (raw and snapped) in the UI state as PROBE-sourced, but only
 * while the probe token is current.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.core.player.FrameRateUtils
import kotlinx.coroutines.flow.update

@Suppress("LocalVariableName")
internal suspend fun PlayerRuntimeController.applyDetectedFrameRateIfCurrent(
    token: Long,
    allowAmbiguousTrackOverride: Boolean,
    detection: FrameRateUtils.FrameRateDetection,
) {
    // A mismatched frameRateProbeToken marks this result as outdated, so it is discarded.
    if (token != frameRateProbeToken) return
    val state = _uiState.value
    // At 0f or below, no rate is known yet, so the probe value always applies.
    val shouldApplyInitial = state.detectedFrameRate <= 0f
    val shouldOverrideValue =
        allowAmbiguousTrackOverride &&
        PlayerFrameRateHeuristics.shouldProbeOverrideTrack(state, detection)

    if (!shouldApplyInitial && !(allowAmbiguousTrackOverride && shouldOverrideValue)) {
        return
    }

    _uiState.update {
        it.copy(
            detectedFrameRate = detection.raw,
            frameRateSource = FrameRateSource.PROBE,
            videoStreamFrameRateNormalized = detection.snapped,
        )
    }
}

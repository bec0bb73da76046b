/*
 * Decides whether a frame rate measured from a stream's sample times should replace the rate its
 * video track declares.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.core.player.FrameRateUtils
import kotlin.math.abs

/** When a probe's frame rate should replace the one the video track states. */
internal object PlayerFrameRateHeuristics {
    /**
     * A track rate that is no standard rate is replaced; a standard one only by its NTSC twin
     * (24 and 23.976, 30 and 29.97, 60 and 59.94), which containers round into each other while
     * the sample times tell them apart.
     */
    fun shouldProbeOverrideTrack(state: PlayerUiState, detection: FrameRateUtils.FrameRateDetection): Boolean {
        // When standardRateNear finds no standard rate near the stated one, the probe always
        // replaces it.
        val track = FrameRateUtils.standardRateNear(state.detectedFrameRate) ?: return true
        val probe = detection.snapped
        // With track 24 and probe 23.976, 24 × 1000 / 1001 ≈ 23.976 is within 0.01, so the result
        // is true. With track 23.976 and probe 24, the second test matches. With track 30 and
        // probe 24, neither test passes and the track's rate stays.
        return track != probe && (abs(track * 1000 / 1001 - probe) < 0.01f || abs(probe * 1000 / 1001 - track) < 0.01f)
    }
}

/*
 * Measures a stream's frame rate from its sample timestamps, snaps it to a standard rate, and sets
 * the window's preferred display mode to match. probe's snapped rate is the natural input to
 * switchDisplayMode, which picks a mode and applies it through setPreferredDisplayMode.
 */
package com.valvorio.tv.core.player

import android.app.Activity
import android.content.Context
import android.media.MediaFormat
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.MediaExtractorCompat
import kotlin.math.abs

/** Frame rates: the standard ones, a stream's measured from its sample times, and the display mode that suits one. */
object FrameRateUtils {
    /** A measured rate ([raw]) and the standard rate it is ([snapped]), or raw when it is none. */
    data class FrameRateDetection(val raw: Float, val snapped: Float)

    private val standardRates = listOf(24000f / 1001, 24f, 25f, 30000f / 1001, 30f, 48000f / 1001, 48f, 50f, 60000f / 1001, 60f, 120000f / 1001, 120f)
    private const val PROBE_SAMPLES = 120

    /** The standard rate within 0.05 % of [rate] (half the gap between 24 and 23.976), or null. */
    fun standardRateNear(rate: Float): Float? = standardRates.minBy { abs(it - rate) }.takeIf { abs(it - rate) < it * 0.0005f }

    /**
     * A rate of 23.98 lies within 0.05 % of 23.976, where the limit is near 0.012, so it snaps to
     * 23.976. A rate of 27.0 is near no standard rate and stays 27.0.
     */
    fun snap(rate: Float): Float = standardRateNear(rate) ?: rate

    /**
     * Measures the frame rate of the video at [url] from the times of its first samples, as the
     * stream gives them rather than as its container states; null without video.
     */
    @OptIn(UnstableApi::class)
    fun probe(context: Context, url: String, headers: Map<String, String>): FrameRateDetection? {
        val extractor = MediaExtractorCompat(context)
        try {
            extractor.setDataSource(url, headers)
            val track = (0 until extractor.trackCount)
                .firstOrNull { extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true } ?: return null
            extractor.selectTrack(track)
            val times = mutableListOf<Long>()
            // A negative sampleTime marks the end of the stream, so a short clip ends the loop
            // early.
            while (times.size < PROBE_SAMPLES && extractor.sampleTime >= 0) {
                times += extractor.sampleTime
                extractor.advance()
            }
            if (times.size < 2) return null
            // Reordered frames arrive out of presentation order, so sorting puts the first and
            // last times at the ends.
            times.sort()
            // For example, 120 samples give 119 intervals; over 4,958,333 µs that is 119 ×
            // 1,000,000 / 4,958,333 ≈ 24.0 fps.
            val raw = (times.size - 1) * 1_000_000f / (times.last() - times.first())
            return FrameRateDetection(raw, snap(raw))
        } finally {
            extractor.release()
        }
    }

    /**
     * Asks [activity]'s window for the display mode of the size nearest [width]x[height] (the same
     * size for 0) whose refresh rate is closest to [fps] (the same rate for 0); that rate, or null.
     */
    @Suppress("DEPRECATION") // Activity.getDisplay throws for an activity no display is associated with yet.
    fun switchDisplayMode(activity: Activity, fps: Float, width: Int = 0, height: Int = 0): Float? {
        val display = activity.windowManager.defaultDisplay
        val current = display.mode
        // Each supported mode scores its width gap plus its height gap, and the lowest score wins.
        // A zero or negative dimension keeps the current size.
        val size = if (width <= 0 || height <= 0) current else display.supportedModes.minByOrNull { abs(it.physicalWidth - width) + abs(it.physicalHeight - height) } ?: return null
        val rate = if (fps > 0f) fps else current.refreshRate
        // Among modes of exactly that size, the nearest refresh rate wins: for 23.976 on a panel
        // offering 24, 50 and 60 Hz, 24 is chosen. The returned rate is the chosen mode's, whether
        // or not the system honours it.
        val mode = display.supportedModes
            .filter { it.physicalWidth == size.physicalWidth && it.physicalHeight == size.physicalHeight }
            .minByOrNull { abs(it.refreshRate - rate) } ?: return null
        setPreferredDisplayMode(activity, mode.modeId)
        return mode.refreshRate
    }

    /** 0 leaves the choice to the system. */
    fun setPreferredDisplayMode(activity: Activity, modeId: Int) {
        activity.window.attributes = activity.window.attributes.apply { preferredDisplayModeId = modeId }
    }
}

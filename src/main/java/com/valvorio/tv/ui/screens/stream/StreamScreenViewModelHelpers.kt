/*
 * Turns settings and meta into inputs for the streams view model and logs what a load produced.
 * The player settings become feature flags. The meta's own streams for a video become one extra
 * addon answer under a fixed group name. Each organized payload can be written to the debug log.
 */
package com.valvorio.tv.ui.screens.stream

import android.util.Log
import com.valvorio.tv.core.stream.StreamFeatureFlags
import com.valvorio.tv.data.local.PlayerSettings
import com.valvorio.tv.domain.model.AddonStreams
import com.valvorio.tv.domain.model.Meta

/**
 * The diagnostics line is tagged with the view model's name.
 */
private const val TAG = "StreamScreenViewModel"

private const val EMBEDDED_STREAM_FALLBACK_NAME = "Embed Stream"

/**
 * Used as both the answer's addon name and each embedded stream's addonName, so all embedded
 * streams sort together.
 */
private const val EMBEDDED_STREAM_GROUP_NAME = "Embedded Streams"

/**
 * Builds the stream feature flags from the six player settings with matching names, copying one
 * setting into each flag.
 */
internal fun PlayerSettings.toStreamFeatureFlags(): StreamFeatureFlags {
    // Named arguments keep each setting bound to its flag even if the constructor's parameter
    // order changes.
    return StreamFeatureFlags(
        uniformStreamFormattingEnabled = uniformStreamFormattingEnabled,
        groupStreamsAcrossAddonsEnabled = groupStreamsAcrossAddonsEnabled,
        deduplicateGroupedStreamsEnabled = deduplicateGroupedStreamsEnabled,
        filterWebDolbyVisionStreamsEnabled = filterWebDolbyVisionStreamsEnabled,
        filterEpisodeMismatchStreamsEnabled = filterEpisodeMismatchStreamsEnabled,
        filterMovieYearMismatchStreamsEnabled = filterMovieYearMismatchStreamsEnabled
    )
}

/**
 * The streams the meta itself gives for [videoId], as their own group; a stream without a name
 * takes the fallback name.
 */
internal fun Meta.embeddedStreams(videoId: String): AddonStreams? {
    // Only the video whose id matches gives streams; no such video, or one without streams, yields
    // null, so nothing is appended.
    val streams = videos.firstOrNull { it.id == videoId }?.streams.orEmpty()
    if (streams.isEmpty()) return null
    // Each stream is copied, so the meta's own objects keep their original addon names.
    return AddonStreams(
        EMBEDDED_STREAM_GROUP_NAME,
        streams.map { it.copy(addonName = EMBEDDED_STREAM_GROUP_NAME, name = it.name ?: EMBEDDED_STREAM_FALLBACK_NAME) },
    )
}

internal fun logStreamDiagnostics(payload: OrganizedStreamPayload) {
    // Writes one debug line per organized answer, e.g. "12 streams from [A, B], 10 listed,
    // auto-play: A 1080p". The auto-play part appears only when a stream was picked.
    Log.d(
        TAG,
        "${payload.allStreams.size} streams from ${payload.availableAddons}, ${payload.organizedStreams.items.size} listed" +
            (payload.selectedAutoPlayStream?.let { ", auto-play: ${it.addonName} ${it.name}" } ?: ""),
    )
}

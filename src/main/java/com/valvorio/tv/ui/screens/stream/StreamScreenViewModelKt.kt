@file:JvmName("StreamScreenViewModelKt")

package com.valvorio.tv.ui.screens.stream

import com.valvorio.tv.core.stream.StreamFeatureFlags
import com.valvorio.tv.data.local.PlayerSettings

private const val TAG = "StreamScreenViewModel"

private const val EMBEDDED_STREAM_FALLBACK_NAME = "Embed Stream"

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

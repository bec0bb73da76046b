/*
 * Immutable snapshot of one player's playback, which the session replaces or copies and publishes
 * through a StateFlow.
 */
package com.valvorio.tv.core.mpv

import com.valvorio.tv.ui.screens.player.TrackInfo

/**
 * Selected indices are positions in audioTracks and subtitleTracks, -1 when none is selected;
 * isBuffering starts true until playback restarts.
 */
data class ValvorioMpvPlaybackState(
    val isReady: Boolean = false,
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = true,
    val playbackEnded: Boolean = false,
    val currentPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val playbackSpeed: Float = 1f,
    val subtitleDelayMs: Int = 0,
    val audioTracks: List<TrackInfo> = emptyList(),
    val subtitleTracks: List<TrackInfo> = emptyList(),
    val selectedAudioTrackIndex: Int = -1,
    val selectedSubtitleTrackIndex: Int = -1,
    val selectedExternalSubtitleUrl: String? = null,
    val errorMessage: String? = null
)

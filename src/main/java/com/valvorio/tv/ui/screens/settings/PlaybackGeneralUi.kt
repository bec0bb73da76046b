package com.valvorio.tv.ui.screens.settings

/**
 * Labels for the general playback section; passed as is to playbackSubtitleItems and
 * playbackGeneralAudioItems.
 */
internal data class PlaybackGeneralUi(
    val isExternalPlayer: Boolean,
    val frameRateMatchingLabel: String,
)

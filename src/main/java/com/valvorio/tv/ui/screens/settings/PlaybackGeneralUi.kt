package com.valvorio.tv.ui.screens.settings

/**
 * Labels for the general playback section; passed as is to playbackSectionsItems30 and
 * playbackSectionsItems42.
 */
internal data class PlaybackGeneralUi(
    val isExternalPlayer: Boolean,
    val frameRateMatchingLabel: String,
)

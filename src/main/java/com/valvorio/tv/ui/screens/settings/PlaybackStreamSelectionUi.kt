package com.valvorio.tv.ui.screens.settings

/**
 * Labels for the stream selection section; passed unchanged to playbackSectionsItems39.
 */
internal data class PlaybackStreamSelectionUi(
    val playerPreferenceLabel: String,
    val libmpvVideoOutputLabel: String,
)

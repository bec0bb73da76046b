package com.valvorio.tv.ui.screens.settings

/**
 * Labels for the stream selection section; passed unchanged to playbackStreamSelectionItems.
 */
internal data class PlaybackStreamSelectionUi(
    val playerPreferenceLabel: String,
    val libmpvVideoOutputLabel: String,
)

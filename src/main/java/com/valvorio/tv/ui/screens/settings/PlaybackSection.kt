/*
 * The five sections that the playback settings are grouped into.
 */
package com.valvorio.tv.ui.screens.settings

internal enum class PlaybackSection {
    GENERAL,
    STREAM_SELECTION,
    AUDIO,
    SUBTITLES,
    BUFFER_NETWORK,
}

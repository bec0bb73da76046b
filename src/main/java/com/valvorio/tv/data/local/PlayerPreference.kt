package com.valvorio.tv.data.local

/**
 * Selects which player handles playback, or leaves the choice to the user.
 */
enum class PlayerPreference {
    INTERNAL,
    LIBMPV,         // mpv
    EXTERNAL,       // Launch external app
    ASK_EVERY_TIME  // Prompt user each time
}

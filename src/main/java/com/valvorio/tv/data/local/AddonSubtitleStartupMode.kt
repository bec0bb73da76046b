/*
 * Declares the three startup modes for addon subtitles as enum constants.
 */
package com.valvorio.tv.data.local

enum class AddonSubtitleStartupMode {
    FAST_STARTUP,
    PREFERRED_ONLY,
    ALL_SUBTITLES
}

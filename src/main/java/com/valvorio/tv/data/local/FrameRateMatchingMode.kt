/*
 * Names three frame rate matching modes; nothing here stores or applies them.
 */
package com.valvorio.tv.data.local

enum class FrameRateMatchingMode {
    OFF,
    START,
    START_STOP,
}

/*
 * Holds the video frame size; both dimensions default to zero.
 */
package com.valvorio.tv.core.mpv

data class ValvorioMpvRenderState(
    val videoWidth: Int = 0,
    val videoHeight: Int = 0
)

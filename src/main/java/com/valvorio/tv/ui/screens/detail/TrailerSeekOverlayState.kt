/*
 * Holds the trailer position and duration in milliseconds as Compose state; both start at zero.
 */
package com.valvorio.tv.ui.screens.detail

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue

internal class TrailerSeekOverlayState {
    var positionMs by mutableLongStateOf(0L)
    var durationMs by mutableLongStateOf(0L)
}

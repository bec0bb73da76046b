/*
 * Key handler that turns detail autofocus back on when the right arrow is pressed down.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class DetailAutofocusRightKeyHandler(
    private val allowDetailAutofocus: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionRight) {
            allowDetailAutofocus.value = true
        }
        // Returning false leaves the event unconsumed, so right-arrow focus movement still runs
        // after the flag is set.
        return false
    }
}

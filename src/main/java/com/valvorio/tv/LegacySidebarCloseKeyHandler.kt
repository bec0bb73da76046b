/*
 * Closes the legacy drawer when Right is pressed, clears the pending content focus transfer flag
 * and consumes the event. Every other key returns false and is left to other handlers.
 */
package com.valvorio.tv

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue

internal class LegacySidebarCloseKeyHandler(
    private val drawerState: DrawerState,
    private val pendingContentFocusTransferState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when {
            // Only KeyDown matches, so the KeyUp that follows is not consumed.
            event.key == Key.DirectionRight && event.type == KeyEventType.KeyDown -> {
                drawerState.setValue(DrawerValue.Closed)
                pendingContentFocusTransferState.value = false
                true
            }
            else -> false
        }
    }
}

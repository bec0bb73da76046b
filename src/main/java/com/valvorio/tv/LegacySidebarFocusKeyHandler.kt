/*
 * Opens the legacy drawer from content on a Left press, but only while the sidebar is shown and
 * the drawer is closed. It first tries to move focus left. Only when that move fails does it flag
 * a pending sidebar focus request and open the drawer.
 */
package com.valvorio.tv

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue

internal class LegacySidebarFocusKeyHandler(
    private val showSidebar: Boolean,
    private val drawerState: DrawerState,
    private val focusManager: FocusManager,
    private val pendingSidebarFocusRequestState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when {
            showSidebar &&
                drawerState.currentValue == DrawerValue.Closed &&
                event.type == KeyEventType.KeyDown &&
                event.key == Key.DirectionLeft -> {
                // Open the drawer only when nothing on the left can take focus.
                if (!focusManager.moveFocus(FocusDirection.Left)) {
                    pendingSidebarFocusRequestState.value = true
                    drawerState.setValue(DrawerValue.Open)
                }
                // Left is consumed in both cases, including when focus did move, so outer handlers
                // never see it.
                true
            }
            else -> false
        }
    }
}

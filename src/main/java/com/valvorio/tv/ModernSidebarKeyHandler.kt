/*
 * Handles keys for the collapsed modern sidebar, reacting only to KeyDown while the sidebar is
 * shown and not expanded. Up and Down switch the floating pill between full and icon-only. Left
 * expands the sidebar only when focus cannot move left. Expanding sets sidebarExpandedState,
 * clears any pending collapse and flags a pending sidebar focus request.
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

internal class ModernSidebarKeyHandler(
    private val showSidebar: Boolean,
    private val keepFloatingPillExpanded: Boolean,
    private val focusManager: FocusManager,
    private val sidebarExpandedState: MutableState<Boolean>,
    private val floatingPillIconOnlyState: MutableState<Boolean>,
    private val sidebarCollapsePendingState: MutableState<Boolean>,
    private val pendingSidebarFocusRequestState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when {
            showSidebar &&
                !sidebarExpandedState.value &&
                event.type == KeyEventType.KeyDown -> {
                when {
                    // When keepFloatingPillExpanded is false, Down switches the pill to icon-only
                    // and Up switches it back. These keys then reach the else branch and return
                    // false, so they are never consumed.
                    !keepFloatingPillExpanded && event.key == Key.DirectionDown -> {
                        floatingPillIconOnlyState.value = true
                    }
                    !keepFloatingPillExpanded && event.key == Key.DirectionUp -> {
                        floatingPillIconOnlyState.value = false
                    }
                }

                if (event.key == Key.DirectionLeft) {
                    // Expand the sidebar only when nothing on the left can take focus.
                    if (!focusManager.moveFocus(FocusDirection.Left)) {
                        sidebarExpandedState.value = true
                        sidebarCollapsePendingState.value = false
                        pendingSidebarFocusRequestState.value = true
                        true
                    } else {
                        // Left is consumed whether or not focus moved.
                        true
                    }
                } else {
                    false
                }
            }
            else -> false
        }
    }
}

/*
 * Handles keys for the expanded modern sidebar. It reacts only to KeyDown while
 * sidebarExpandedState is true and reads focusedDrawerIndexState to decide whether Up or Down is
 * consumed. Right marks the sidebar for collapse.
 */
package com.valvorio.tv

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class ModernSidebarDrawerKeyHandler(
    private val drawerItems: List<DrawerItem>,
    private val sidebarExpandedState: MutableState<Boolean>,
    private val focusedDrawerIndexState: MutableState<Int>,
    private val pendingContentFocusTransferState: MutableState<Boolean>,
    private val sidebarCollapsePendingState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when {
            sidebarExpandedState.value &&
                event.type == KeyEventType.KeyDown -> {
                when (event.key) {
                    Key.DirectionUp -> {
                        // Up is consumed only at index 0. For example, index 2 returns false and
                        // lets Up move focus.
                        focusedDrawerIndexState.value == 0
                    }

                    Key.DirectionDown -> {
                        // Down is consumed only when the index is greater than lastIndex. With
                        // three items, index 2 returns false.
                        focusedDrawerIndexState.value >
                            drawerItems.lastIndex
                    }

                    Key.DirectionRight -> {
                        pendingContentFocusTransferState.value = false
                        sidebarCollapsePendingState.value = true
                        true
                    }

                    else -> false
                }
            }
            else -> false
        }
    }
}

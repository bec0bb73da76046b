/*
 * Left-arrow handler for the settings rail. On key-down it first tries to move focus left. When
 * nothing lies further left, it turns off detail autofocus and puts focus back on the selected
 * category's rail entry, falling back to the rail container.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class RailLeftKeyHandler(
    private val focusManager: FocusManager,
    private val railFocusRequesters: Map<SettingsCategory, FocusRequester>,
    private val rowScope: RowScope,
    private val allowDetailAutofocus: MutableState<Boolean>,
    private val selectedCategory: MutableState<SettingsCategory>,
    private val railContainerFocusRequester: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionLeft) {
            // moveFocus returns false when there is no focusable target to the left.
            val moved = focusManager.moveFocus(FocusDirection.Left)
            if (!moved) {
                // Nothing further left: return focus to the selected rail entry, else to the rail container
                allowDetailAutofocus.value = false
                val targetRequester = railFocusRequesters[selectedCategory.value]
                val restored = targetRequester?.let {
                    // A requestFocus that throws is caught and counts as not restored. A category
                    // with no requester in the map also counts as not restored, and either case
                    // leads to the container fallback.
                    rowScope.runCatching { it.requestFocus() }.isSuccess
                } ?: false
                if (!restored) rowScope.runCatching { railContainerFocusRequester.requestFocus() }
            }
            // Every left key-down is consumed, whether or not focus moved.
            return true
        }
        return false
    }
}

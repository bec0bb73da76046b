/*
 * Decides whether a key event is dropped. Only key-down repeats are limited, to at most one every
 * 80 ms.
 */
package com.valvorio.tv.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent

internal class KeyRepeatThrottle(
    private val lastKeyRepeatTime: MutableState<Long>
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean = isRepeatThrottled(keyEvent.nativeKeyEvent)

    private fun isRepeatThrottled(event: android.view.KeyEvent): Boolean {
        if (event.action == android.view.KeyEvent.ACTION_DOWN && event.repeatCount > 0) {
            val now = System.currentTimeMillis()
            // A repeat under 80 ms after the last accepted one returns true and keeps the old
            // time. For example, with the last repeat at 1000, one at 1050 is dropped and one at
            // 1080 is kept.
            if (now - lastKeyRepeatTime.value < 80L) {
                return true
            }
            lastKeyRepeatTime.value = now
        }
        return false
    }
}

/*
 * Tries a focus request on each of ten frames; if all fail, it waits for any snapshot state change
 * and tries again, stopping once wanted() turns false.
 */
package com.valvorio.tv.ui.components

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.channels.Channel

/**
 * Requests focus once the target is laid out, or once its data arrives: tried for a few frames,
 * then again after each state change, while [wanted] holds.
 */
internal suspend fun FocusRequester.requestFocusWhenLaidOut(wanted: () -> Boolean = { true }) {
    // Conflated, so a burst of state changes wakes the loop only once.
    val stateChanges = Channel<Unit>(Channel.CONFLATED)
    val observer = Snapshot.registerApplyObserver { _, _ -> stateChanges.trySend(Unit) }
    try {
        while (wanted()) {
            repeat(10) {
                withFrameNanos { }
                // A throw before the target is attached counts as a failure; the first success
                // returns at once.
                if (runCatching { requestFocus(FocusDirection.Enter) }.getOrDefault(false)) return
            }
            stateChanges.receive()
        }
    } finally {
        // The apply observer is global, so it must be disposed on return or on cancellation.
        observer.dispose()
    }
}

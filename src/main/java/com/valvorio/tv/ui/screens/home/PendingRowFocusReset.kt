/*
 * Clears both the pending row focus key and the index, so no pending focus request remains.
 */
package com.valvorio.tv.ui.screens.home

import androidx.compose.runtime.MutableState

internal class PendingRowFocusReset(
    private val pendingRowFocusKey: MutableState<String?>,
    private val pendingRowFocusIndex: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        pendingRowFocusKey.value = null
        pendingRowFocusIndex.value = null
    }
}

/*
 * Adds one to the shared int state on every call, so observers always see a new value.
 */
package com.valvorio.tv.ui.screens.home

import androidx.compose.runtime.MutableIntState

private class ExpansionNonceIncrementer(
    private val expansionInteractionNonce: MutableIntState
) : () -> Unit {
    override fun invoke() {
        expansionInteractionNonce.intValue += 1
    }
}

/*
 * Stores the given continue-watching item as the current options item in Compose state.
 */
package com.valvorio.tv.ui.screens.home

import androidx.compose.runtime.MutableState

private class OptionsItemSetter(
    private val optionsItem: MutableState<ContinueWatchingItem?>
) : (ContinueWatchingItem) -> Unit {
    override fun invoke(it: ContinueWatchingItem) {
        optionsItem.value = it
    }
}

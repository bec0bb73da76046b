/*
 * Writes the focused catalog selection only when it differs by equals, so an equal selection
 * causes no Compose state write.
 */
package com.valvorio.tv.ui.screens.home

import androidx.compose.runtime.MutableState

internal class FocusedCatalogSelectionUpdater(
    private val focusedCatalogSelection: MutableState<FocusedCatalogSelection?>
) : (FocusedCatalogSelection) -> Unit {
    override fun invoke(selection: FocusedCatalogSelection) {
        if (focusedCatalogSelection.value != selection) {
            focusedCatalogSelection.value = selection
        }
    }
}

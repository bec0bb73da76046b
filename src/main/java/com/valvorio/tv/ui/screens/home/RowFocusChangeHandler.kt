/*
 * Records focus moving to an item in a row by remembering the index per row key and updating the
 * active row and item index. Each state is written only when its value changes.
 */
package com.valvorio.tv.ui.screens.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class RowFocusChangeHandler(
    private val focusedItemByRow: MutableMap<String, Int>,
    private val activeRowKey: MutableState<String?>,
    private val activeItemIndex: MutableIntState,
    private val lastFocusedContinueWatchingIndex: MutableState<Int?>,
    private val focusedCatalogSelection: MutableState<FocusedCatalogSelection?>
) : (String, Int, Boolean) -> Unit {
    override fun invoke(rowKey: String, index: Int, isContinueWatchingRow: Boolean) {
        // This is computed before activeRowKey is updated, so it tells whether focus came from
        // another row.
        val rowBecameActive = activeRowKey.value != rowKey
        if (focusedItemByRow[rowKey] != index) {
            focusedItemByRow[rowKey] = index
        }
        if (rowBecameActive) {
            activeRowKey.value = rowKey
        }
        if (rowBecameActive || activeItemIndex.intValue != index) {
            activeItemIndex.intValue = index
        }
        // Focus in the continue-watching row also remembers its index and clears any catalog
        // selection.
        if (isContinueWatchingRow) {
            if (lastFocusedContinueWatchingIndex.value != index) {
                lastFocusedContinueWatchingIndex.value = index
            }
            if (focusedCatalogSelection.value != null) {
                focusedCatalogSelection.value = null
            }
        }
    }
}

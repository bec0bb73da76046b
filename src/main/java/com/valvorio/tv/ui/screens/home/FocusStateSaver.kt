/*
 * Hands the home screen's scroll and focus position to a save callback when the effect is
 * disposed. The states are read inside dispose, so it saves the values current at disposal, not at
 * construction.
 */
package com.valvorio.tv.ui.screens.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

internal class FocusStateSaver(
    private val onSaveFocusState: (Int, Int, Int, Int, Map<String, Int>) -> Unit,
    private val latestActiveRow: State<HeroCarouselRow?>,
    private val latestCarouselRows: State<List<HeroCarouselRow>>,
    private val focusedItemByRow: Map<String, Int>,
    private val latestVerticalRowListState: State<LazyListState>,
    private val latestActiveItemIndex: State<Int>
) : DisposableEffectResult {
    override fun dispose() {
        val currentRow = latestActiveRow.value
        // With no active row, the focused row index falls back to 0.
        val focusedRowIdx = currentRow?.globalRowIndex ?: 0
        val focusedItemIdx = latestActiveItemIndex.value
        // Rows with a negative globalRowIndex are skipped, and a row with no recorded item maps to
        // 0; on duplicate keys the last row wins.
        val allRowIndices = latestCarouselRows.value
            .filter { it.globalRowIndex >= 0 }
            .associate { row -> row.key to (focusedItemByRow[row.key] ?: 0) }
        val currentListState = latestVerticalRowListState.value
        onSaveFocusState(
            currentListState.firstVisibleItemIndex,
            currentListState.firstVisibleItemScrollOffset,
            focusedRowIdx,
            focusedItemIdx,
            allRowIndices
        )
    }
}

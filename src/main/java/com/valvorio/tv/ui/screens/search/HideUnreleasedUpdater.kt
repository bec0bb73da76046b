package com.valvorio.tv.ui.screens.search

/**
 * Mirrors `hideUnreleasedContent` and schedules an update of the catalog rows.
 */
class HideUnreleasedUpdater(private val viewModel: SearchViewModel) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(hideUnreleased: Boolean) {
        // The flag is stored first so the scheduled update reads the new value.
        viewModel.hideUnreleasedContent = hideUnreleased
        viewModel.scheduleCatalogRowsUpdate()
    }
}

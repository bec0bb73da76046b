/*
 * Forwards to collector only the listTabs of each emitted Snapshot, dropping the rest of the
 * snapshot.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.LibraryListTab
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveListTabsCollector(private val collector: FlowCollector<List<LibraryListTab>>) : FlowCollector<TraktLibraryService.Snapshot> {
    override suspend fun emit(value: TraktLibraryService.Snapshot) {
        collector.emit(value.listTabs)
    }
}

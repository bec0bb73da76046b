/*
 * Maps a Snapshot flow to its list tabs: each collection collects source and, via
 * ObserveListTabsCollector, emits every snapshot's listTabs.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.LibraryListTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveListTabsFlow(private val source: Flow<TraktLibraryService.Snapshot>) : Flow<List<LibraryListTab>> {
    override suspend fun collect(collector: FlowCollector<List<LibraryListTab>>) {
        source.collect(ObserveListTabsCollector(collector))
    }
}

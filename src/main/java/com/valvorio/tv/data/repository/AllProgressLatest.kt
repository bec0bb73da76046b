/*
 * Sends lists of all watch progress to the collector. When signed in, it merges Trakt progress,
 * stored raw progress and metadata state through allProgressCombine; otherwise it sends one empty
 * list.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart

internal suspend fun WatchProgressRepositoryImpl.allProgressLatest(
    collector: FlowCollector<List<WatchProgress>>,
    signedIn: Boolean
) {
    val flow = if (signedIn) {
        // combine waits until each of the three sources has emitted once, then recomputes after
        // any later emission from any of them.
        combine(
            traktProgressService.observeAllProgress().onStart(allProgressOnStart()),
            watchProgressPreferences.getAllRawProgress(),
            metadataState,
            allProgressCombine(this)
        )
    } else {
        flowOf(emptyList())
    }
    collector.emitAll(flow)
}

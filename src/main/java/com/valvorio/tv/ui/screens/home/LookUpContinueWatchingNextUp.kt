/*
 * Builds one next-up item for a progress entry while holding a semaphore permit, then stores it by
 * content id in a map that concurrent calls share, under a mutex. After every two new entries, it
 * merges them with the in-progress items and republishes the result to the UI state.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.WatchProgress
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit

internal suspend fun lookUpContinueWatchingNextUp(
            lookupSemaphore: kotlinx.coroutines.sync.Semaphore,
            model: HomeViewModel,
            progress: WatchProgress,
            metaCache: Map<String, Meta>,
            showUnairedNextUp: Boolean,
            mergeMutex: Mutex,
            nextUpByContent: MutableMap<String, ContinueWatchingItem.NextUp>,
            lastEmittedNextUpCount: Ref.IntRef,
            inProgressItems: List<ContinueWatchingItem.InProgress>,
        ) = lookupSemaphore.withPermit {
            // A null result returns early, so the map and the UI state stay untouched.
            val nextUp = buildNextUpItem(
                model = model,
                progress = progress,
                metaCache = metaCache,
                showUnairedNextUp = showUnairedNextUp,
            ) ?: return@withPermit
            mergeMutex.withLock {
                nextUpByContent[progress.contentId] = nextUp
                // Example: with a last emitted count of 3 and a map size of 5, the difference is
                // 2, so the items are merged and emitted; at size 4 the call waits.
                if (nextUpByContent.size - lastEmittedNextUpCount.element >= 2) {
                    val latestMerged = mergeContinueWatchingItems(
                        inProgressItems = inProgressItems,
                        nextUpItems = nextUpByContent.values.toList(),
                    )
                    // Keeps the same state object when the merged list is equal, so no needless
                    // change is emitted.
                    model._uiState.update {
                        if (it.continueWatchingItems == latestMerged) it
                        else it.copy(continueWatchingItems = latestMerged)
                    }
                    lastEmittedNextUpCount.element = nextUpByContent.size
                }
            }
        }

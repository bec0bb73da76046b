package com.valvorio.tv.data.repository

import kotlinx.coroutines.CoroutineScope

/**
 * Makes sure an episode progress snapshot exists for [cacheKey] without forcing a refresh.
 */
internal fun TraktProgressService.episodeSnapshotEnsurer(cacheKey: String): suspend CoroutineScope.() -> Unit = {
    ensureEpisodeProgressSnapshot(cacheKey, false)
}

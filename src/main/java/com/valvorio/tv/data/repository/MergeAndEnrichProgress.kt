/*
 * Merges remote and local progress, then runs hydrateMetadata on the merged list. It returns each
 * merged item passed through enrichWithMetadata with the given metadata map.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.WatchProgress

internal fun WatchProgressRepositoryImpl.mergeAndEnrichProgress(
    remoteItems: List<WatchProgress>,
    localItems: List<WatchProgress>,
    metadataMap: Map<String, WatchProgressRepositoryImpl.ContentMetadata>
): List<WatchProgress> {
    val merged = mergeProgressLists(remoteItems, localItems)
    hydrateMetadata(merged)
    return merged.map { enrichWithMetadata(it, metadataMap) }
}

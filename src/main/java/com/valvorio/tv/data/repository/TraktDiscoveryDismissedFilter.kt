/*
 * Removes dismissed recommendations from a discovery snapshot by matching movie and show items on
 * their status key, then prunes the ref map to the keys still listed.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.domain.model.MetaPreview

internal fun TraktDiscoveryService.filterDismissed(
    snapshot: TraktDiscoverySnapshot,
    dismissedKeys: Set<String>
): TraktDiscoverySnapshot {
    // With no dismissed keys, the input snapshot is returned untouched and the ref pruning below
    // is skipped.
    if (dismissedKeys.isEmpty()) return snapshot
    val movies = snapshot.recommendationMovieItems.filterNot {
        dismissedKeys.contains(recommendationStatusKey(it.id, it.apiType))
    }
    val shows = snapshot.recommendationShowItems.filterNot {
        dismissedKeys.contains(recommendationStatusKey(it.id, it.apiType))
    }
    // Keep only the refs whose recommendation is still shown.
    val activeKeys = (movies + shows).map { recommendationStatusKey(it.id, it.apiType) }.toSet()
    // A ref whose key has no remaining item is dropped even if that key was never dismissed.
    val refs = snapshot.recommendationRefsByStatusKey.filterKeys { activeKeys.contains(it) }
    return snapshot.copy(
        recommendationMovieItems = movies,
        recommendationShowItems = shows,
        recommendationRefsByStatusKey = refs
    )
}

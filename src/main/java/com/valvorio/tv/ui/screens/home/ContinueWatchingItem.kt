/*
 * Holds the types Home's Continue Watching row works with. Each card is either a stored progress
 * entry or a computed next episode, and the snapshot gathers the inputs for one rebuild of the
 * row.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.domain.model.WatchProgress

/** A card of Home's Continue Watching row: a title or episode in progress, or a series' next episode. */
sealed class ContinueWatchingItem {
    /**
     * Wraps a stored progress entry unchanged.
     */
    data class InProgress(val progress: WatchProgress) : ContinueWatchingItem()

    /**
     * Built by buildNextUpItem. watchProgress() turns it into a not-started entry when an action
     * needs one.
     */
    data class NextUp(val info: NextUpInfo) : ContinueWatchingItem()
}

/**
 * The episode that follows a series' newest watched one. airDateLabel is its release date as
 * shown, for an episode not aired yet.
 */
data class NextUpInfo(
    val contentId: String,
    val videoId: String,
    val season: Int,
    val episode: Int,
    val name: String,
    val episodeTitle: String?,
    val hasAired: Boolean,
    val airDateLabel: String?,
    val thumbnail: String?,
    val backdrop: String?,
    val poster: String?,
)

/** The progress entries and the Trakt settings that Continue Watching is built from. */
data class ContinueWatchingSettingsSnapshot(
    val items: List<WatchProgress>,
    val daysCap: Int,
    val dismissedNextUp: Set<String>,
    val showUnairedNextUp: Boolean,
)

package com.valvorio.tv.domain.model

/**
 * What the detail page's play button starts: the title, or one of its episodes, from the start or
 * resumed from watchProgress, under the button's label.
 */
data class NextToWatch(
    val watchProgress: WatchProgress?,
    val isResume: Boolean,
    val metaId: String,
    val season: Int?,
    val episode: Int?,
    val displayText: String,
)

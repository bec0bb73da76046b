/*
 * How far a title or episode was watched, and what follows from it: the watched fraction, the time
 * left, and whether it is completed or in progress.
 */
package com.valvorio.tv.domain.model

/**
 * How far a title, or one of its episodes, has been watched. position and duration are in
 * milliseconds; progressPercent (0 to 100) stands in for them where the duration is unknown, as
 * when an episode is marked watched.
 */
data class WatchProgress(
    val contentId: String,
    val name: String,
    val poster: String?,
    val backdrop: String?,
    val videoId: String,
    val season: Int?,
    val episode: Int?,
    val episodeTitle: String?,
    val position: Long,
    val duration: Long,
    val lastWatched: Long,
    val progressPercent: Float? = null,
) {
    /** The watched fraction, 0 to 1. */
    val progressPercentage: Float
        get() = (if (duration > 0) position.toFloat() / duration else (progressPercent ?: 0f) / 100f).coerceIn(0f, 1f)

    /**
     * Milliseconds left; zero, not negative, when the duration is unknown (0) or the position has
     * passed it.
     */
    val remainingTime: Long
        get() = (duration - position).coerceAtLeast(0)

    /**
     * At 54 minutes of a 60-minute duration the fraction is 0.9, which already counts as
     * completed.
     */
    fun isCompleted(): Boolean = progressPercentage >= COMPLETED_FRACTION

    /** Started and not yet completed. */
    fun isInProgress(): Boolean = progressPercentage > 0f && !isCompleted()

    /** "S1E2" for an episode, null for a title without episodes. */
    fun getEpisodeDisplayString(): String? = if (season != null && episode != null) "S${season}E$episode" else null

    private companion object {
        /**
         * A fraction compared with progressPercentage, not a 0 to 100 percent.
         */
        const val COMPLETED_FRACTION = 0.9f
    }
}

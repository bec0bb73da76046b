/*
 * Stores and observes watch progress for titles and episodes, which backs continue watching,
 * per-episode lookups and watched checks. Reads are flows; saving, marking completed and removing
 * are suspend calls.
 */
package com.valvorio.tv.domain.repository

import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.Flow

interface WatchProgressRepository {
    /** Every stored progress entry, titles' and episodes', newest first. */
    fun getAllProgress(): Flow<List<WatchProgress>>

    /** The newest progress on a title, any of its episodes included. */
    fun getProgress(contentId: String): Flow<WatchProgress?>

    /**
     * One episode's progress, or null when it has none.
     */
    fun getEpisodeProgress(contentId: String, season: Int, episode: Int): Flow<WatchProgress?>

    /** A series' episode progress by season and episode. */
    fun getAllEpisodeProgress(contentId: String): Flow<Map<Pair<Int, Int>, WatchProgress>>

    /** Each title's latest progress where it is started and not completed, newest first. */
    fun getContinueWatching(): Flow<List<WatchProgress>>

    /** Whether the movie, or the episode, is watched here or in Trakt's history. */
    fun isWatched(contentId: String, season: Int? = null, episode: Int? = null): Flow<Boolean>

    /**
     * A saved entry appears in getContinueWatching while it is started and below the 90%
     * completion mark.
     */
    suspend fun saveProgress(progress: WatchProgress)

    /** Stores [progress] as watched to the end. */
    suspend fun markAsCompleted(progress: WatchProgress)

    /** Forgets the progress on a title, or on one of its episodes. */
    suspend fun removeFromHistory(contentId: String, season: Int?, episode: Int?)
}

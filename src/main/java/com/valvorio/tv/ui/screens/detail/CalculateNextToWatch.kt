/*
 * Picks what the detail screen's play button should start and pushes it to the view model. A movie
 * gets a resume entry when stored progress qualifies, and a plain play entry otherwise. A series
 * sorts its numbered episodes and hands the most recent progress to the view model's builder.
 */
package com.valvorio.tv.ui.screens.detail

import com.valvorio.tv.R
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.NextToWatch
import com.valvorio.tv.domain.model.Video
import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.first

internal suspend fun calculateNextToWatch(
    model: MetaDetailsViewModel,
    isSeries: Boolean,
    meta: Meta,
    progressMap: Map<Pair<Int, Int>, WatchProgress>
) {
    if (!isSeries) {
        // Only the first emitted progress value is read, so this takes a snapshot and does not
        // keep observing.
        val nextToWatch = model.watchProgressRepository.getProgress(model.itemId).first()
        if (nextToWatch != null && model.shouldResumeProgress(nextToWatch)) {
            model.updateNextToWatch(
                NextToWatch(
                    nextToWatch,
                    true,
                    meta.id,
                    null,
                    null,
                    model.context.getString(R.string.detail_btn_resume)
                )
            )
        } else {
            model.updateNextToWatch(
                NextToWatch(
                    null,
                    false,
                    meta.id,
                    null,
                    null,
                    model.context.getString(R.string.detail_btn_play)
                )
            )
        }
        return
    }

    // Videos missing a season or episode number are dropped here, so the !! in the sort cannot
    // throw.
    val episodes = meta.videos
        .filter { it.season != null && it.episode != null }
        .sortedWith(compareBy<Video> { it.season!! }.thenBy { it.episode!! })

    if (episodes.isEmpty()) {
        model.updateNextToWatch(
            NextToWatch(
                null,
                false,
                meta.id,
                null,
                null,
                model.context.getString(R.string.detail_btn_play)
            )
        )
        return
    }

    // Season 0 entries are left out when any numbered season exists. For example, seasons 0 and 1
    // leave only season 1, but a lone season 0 is kept.
    val playableEpisodes = episodes
        .filter { (it.season ?: 0) > 0 }
        .ifEmpty { episodes }

    // This is the most recently watched entry across all episodes, or null when the map is empty.
    val latestSeriesProgress = progressMap.values.maxByOrNull { it.lastWatched }
    val nextToWatch = model.buildNextToWatchFromLatestProgress(
        latestSeriesProgress,
        playableEpisodes,
        progressMap,
        meta.id
    )

    model.updateNextToWatch(nextToWatch)
}

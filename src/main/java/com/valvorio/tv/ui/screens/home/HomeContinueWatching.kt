/*
 * Builds and updates Home's Continue Watching row. observeContinueWatching combines the progress
 * entries with three Trakt settings into a snapshot and hands each one to
 * handleContinueWatchingSnapshot, dropping work on any older snapshot. Next-ups come from
 * enrichContinueWatchingProgressively, which looks up several series at once and writes the row in
 * its final order at the end. Missing episode titles come from
 * enrichInProgressEpisodeDetailsProgressively, one item at a time. Series metas are shared through
 * continueWatchingMetaCache, which fetchContinueWatchingMeta fills on each success. The card
 * actions write to the repositories and settings that feed the combine, so the row rebuilds from
 * their new state.
 */
package com.valvorio.tv.ui.screens.home

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.ui.screens.stream.ARG_EPISODE
import com.valvorio.tv.ui.screens.stream.ARG_META_ID
import com.valvorio.tv.ui.screens.stream.ARG_SEASON
import com.valvorio.tv.ui.screens.stream.ARG_TYPE
import com.valvorio.tv.ui.screens.stream.ARG_VIDEO_ID
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore

/** How many series' next episodes are looked up at once. */
private const val NEXT_UP_LOOKUPS = 4

/** Continue Watching follows the progress entries and the Trakt settings that shape it. */
internal fun HomeViewModel.observeContinueWatching() {
    // collectLatest cancels the handling of a snapshot as soon as a newer one arrives, so lookups
    // for stale progress stop.
    viewModelScope.launch {
        // combine waits for all four flows to emit once, then builds a new snapshot whenever any
        // of them changes.
        combine(
            watchProgressRepository.getAllProgress(),
            traktSettingsDataStore.continueWatchingDaysCap,
            traktSettingsDataStore.dismissedNextUpKeys,
            traktSettingsDataStore.showUnairedNextUp,
            ::buildContinueWatchingSettingsSnapshot,
        ).collectLatest { handleContinueWatchingSnapshot(it) }
    }
}

internal fun HomeViewModel.shouldTreatAsInProgressForContinueWatching(progress: WatchProgress): Boolean = progress.isInProgress()

/** One entry per title, the first of [items] (the newest). */
internal fun HomeViewModel.deduplicateInProgress(items: List<WatchProgress>): List<WatchProgress> = items.distinctBy { it.contentId }

/**
 * Adds the next episode of each series whose newest entry is a finished episode, unless the series
 * is in progress or its next-up was dismissed; the row shows them as they come, in the end in the
 * order of the series' last watch.
 */
internal suspend fun HomeViewModel.enrichContinueWatchingProgressively(
    items: List<WatchProgress>,
    inProgressItems: List<ContinueWatchingItem.InProgress>,
    dismissedNextUp: Set<String>,
    showUnairedNextUp: Boolean,
) = coroutineScope {
    val inProgressIds = inProgressItems.map { it.progress.contentId }.toSet()
    // Keeps one entry per series, the first in the comparator's order, and only if it is a
    // finished episode, its series has no in-progress card, and its exact key is not dismissed.
    // For example, series A with a finished S1E3 first and S1E2 second yields only S1E3. A
    // dismissed A:1:3 hides that next-up, but a later finished S1E4 gives a new key, and A
    // returns.
    val finishedEpisodes = items.filter { it.season != null && it.episode != null }
        .sortedWith(EnrichProgressLastWatchedDescending<WatchProgress>())
        .distinctBy { it.contentId }
        .filter { it.isCompleted() && it.contentId !in inProgressIds && nextUpDismissKey(it) !in dismissedNextUp }
    // The semaphore (four permits), mutex, map and counter are the same objects for every launched
    // lookup, and the counter starts at 0.
    val semaphore = Semaphore(NEXT_UP_LOOKUPS)
    val mutex = Mutex()
    val nextUpByContent = mutableMapOf<String, ContinueWatchingItem.NextUp>()
    val lastEmitted = Ref.IntRef()
    // Inside coroutineScope, a failed lookup cancels its siblings and the whole call rethrows.
    // Otherwise joinAll returns once every lookup has finished.
    finishedEpisodes.map { progress ->
        launch {
            lookUpContinueWatchingNextUp(
                semaphore, this@enrichContinueWatchingProgressively, progress, continueWatchingMetaCache,
                showUnairedNextUp, mutex, nextUpByContent, lastEmitted, inProgressItems,
            )
        }
    }.joinAll()
    // The final order follows finishedEpisodes, whatever order the lookups ended in. Series
    // without a next-up drop out through mapNotNull.
    val merged = mergeContinueWatchingItems(inProgressItems, finishedEpisodes.mapNotNull { nextUpByContent[it.contentId] })
    // An equal list keeps the current state object.
    _uiState.update { if (it.continueWatchingItems == merged) it else it.copy(continueWatchingItems = merged) }
}

/** Gives in-progress episodes without a title their title from the series' meta, one at a time. */
internal suspend fun HomeViewModel.enrichInProgressEpisodeDetailsProgressively(items: List<ContinueWatchingItem.InProgress>) {
    // Only episodes (season set) that have no title are looked at, and each is handled in turn.
    items.filter { it.progress.season != null && it.progress.episodeTitle == null }.forEach { item ->
        val progress = item.progress
        // The cache is tried first. A fetch with no Success result skips the item, as does a meta
        // without that season and episode.
        val meta = continueWatchingMetaCache[progress.contentId] ?: fetchContinueWatchingMeta(progress.contentId) ?: return@forEach
        val video = meta.videos.firstOrNull { it.season == progress.season && it.episode == progress.episode } ?: return@forEach
        val enriched = ContinueWatchingItem.InProgress(progress.copy(episodeTitle = video.title))
        // The item is replaced by equality. If it has already left the list, the update changes
        // nothing.
        _uiState.update { state -> state.copy(continueWatchingItems = state.continueWatchingItems.map { if (it == item) enriched else it }) }
    }
}

/** A series' meta from the installed addons, kept for the next lookups. */
internal suspend fun HomeViewModel.fetchContinueWatchingMeta(contentId: String): Meta? =
    (metaRepository.getMetaFromAllAddons("series", contentId).first(::isNotLoadingMetaResult) as? NetworkResult.Success)?.data
        ?.also { continueWatchingMetaCache[contentId] = it }

/**
 * The episode after [progress]'s in its series' meta, or null where there is none, or where it has
 * not aired and unaired next-ups are not shown.
 */
internal suspend fun buildNextUpItem(
    model: HomeViewModel,
    progress: WatchProgress,
    metaCache: Map<String, Meta>,
    showUnairedNextUp: Boolean,
): ContinueWatchingItem.NextUp? {
    // On a cache miss, fetchContinueWatchingMeta waits for the first non-loading result and caches
    // only a Success. Anything else gives no next-up.
    val meta = metaCache[progress.contentId] ?: model.fetchContinueWatchingMeta(progress.contentId) ?: return null
    // Next means the following entry in the meta's own video order, not a sorted one. With [S1E1,
    // S1E2, S2E1], S1E2 leads to S2E1, and S2E1 leads to nothing.
    val episodes = meta.videos.filter { it.season != null && it.episode != null }
    val index = episodes.indexOfFirst { it.season == progress.season && it.episode == progress.episode }
    // When the watched episode is not found, index is -1 and getOrNull(0) would return the first
    // episode, so takeIf rejects it.
    val next = episodes.getOrNull(index + 1)?.takeIf { index >= 0 } ?: return null
    // take(10) keeps the yyyy-MM-dd part of an ISO timestamp. A missing or unparseable date gives
    // null.
    val released = runCatching { LocalDate.parse(next.released.orEmpty().take(10)) }.getOrNull()
    // Only a date strictly after today counts as unaired. No date, or today's date, counts as
    // aired.
    val hasAired = released?.isAfter(LocalDate.now()) != true
    if (!hasAired && !showUnairedNextUp) return null
    // season and episode are non-null here because of the filter above. airDateLabel is set only
    // for an unaired episode, as a medium localized date.
    return ContinueWatchingItem.NextUp(
        NextUpInfo(
            contentId = progress.contentId,
            videoId = next.id,
            season = next.season!!,
            episode = next.episode!!,
            name = meta.name,
            episodeTitle = next.title.ifBlank { null },
            hasAired = hasAired,
            airDateLabel = released?.takeUnless { hasAired }?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)),
            thumbnail = null,
            backdrop = meta.background,
            poster = meta.poster,
        ),
    )
}

/** The in-progress items, then the next-ups. */
internal fun mergeContinueWatchingItems(
    inProgressItems: List<ContinueWatchingItem.InProgress>,
    nextUpItems: List<ContinueWatchingItem.NextUp>,
): List<ContinueWatchingItem> = inProgressItems + nextUpItems

/** The key that hides the next-up following [progress], a series' newest finished episode. */
internal fun nextUpDismissKey(progress: WatchProgress): String = "${progress.contentId}:${progress.season}:${progress.episode}"

/** The progress a card stands for: a next-up's episode as not started yet. */
internal fun ContinueWatchingItem.watchProgress(): WatchProgress = when (this) {
    is ContinueWatchingItem.InProgress -> progress
    is ContinueWatchingItem.NextUp -> WatchProgress(
        info.contentId, info.name, info.poster, info.backdrop, info.videoId, info.season, info.episode, info.episodeTitle,
        0, 0, System.currentTimeMillis(),
    )
}

/** The addon type of a progress entry's title. */
internal val WatchProgress.contentType: String get() = if (season != null) "series" else "movie"

/** The streams page of [progress]'s movie or episode. */
internal fun continueWatchingStreamArgs(progress: WatchProgress): Bundle = bundleOf(
    ARG_TYPE to progress.contentType,
    ARG_META_ID to progress.contentId,
    ARG_VIDEO_ID to progress.videoId,
    ARG_SEASON to progress.season,
    ARG_EPISODE to progress.episode,
)

/** Forgets an in-progress item's progress; hides a next-up until another episode of it is watched. */
fun HomeViewModel.removeContinueWatchingItem(item: ContinueWatchingItem) {
    // The outcome reaches the row through the flows combined in observeContinueWatching, not
    // through uiState here.
    viewModelScope.launch {
        // A next-up is dismissed by the key of the series' episode entry with the largest
        // lastWatched. A series with no episode entry dismisses nothing.
        when (item) {
            is ContinueWatchingItem.InProgress -> item.progress.let { watchProgressRepository.removeFromHistory(it.contentId, it.season, it.episode) }
            is ContinueWatchingItem.NextUp -> watchProgressRepository.getAllProgress().first()
                .filter { it.contentId == item.info.contentId && it.season != null && it.episode != null }
                .maxByOrNull { it.lastWatched }
                ?.let { traktSettingsDataStore.addDismissedNextUpKey(nextUpDismissKey(it)) }
        }
    }
}

fun HomeViewModel.markContinueWatchingItemWatched(item: ContinueWatchingItem) {
    // For a next-up, the entry marked completed is the one watchProgress() builds, with position 0
    // and lastWatched set to now.
    viewModelScope.launch { watchProgressRepository.markAsCompleted(item.watchProgress()) }
}

fun HomeViewModel.checkInContinueWatchingItem(item: ContinueWatchingItem) {
    // Home offers this action only while Trakt is connected.
    viewModelScope.launch { traktScrobbleService.checkIn(item.watchProgress()) }
}

/** Sets an in-progress item back to its start, so that it plays from there. */
fun HomeViewModel.startContinueWatchingItemFromBeginning(item: ContinueWatchingItem) {
    // watchProgress() gives a next-up a fresh not-started entry, so both kinds of card can be
    // reset.
    val progress = item.watchProgress()
    viewModelScope.launch {
        // Clears both the position and the percent, and stamps lastWatched with now.
        watchProgressRepository.saveProgress(progress.copy(position = 0, progressPercent = null, lastWatched = System.currentTimeMillis()))
    }
}

/** Puts [progress]'s title in the library list [key], or takes it out. */
fun HomeViewModel.setContinueWatchingListMembership(progress: WatchProgress, key: String, member: Boolean) {
    viewModelScope.launch {
        // The entry's type follows contentType: series when the progress has a season, movie
        // otherwise.
        libraryRepository.setListMembership(
            LibraryEntry(progress.contentId, progress.contentType, progress.name, progress.poster, System.currentTimeMillis()),
            mapOf(key to member),
        )
    }
}

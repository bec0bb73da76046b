/*
 * Backs a title's detail page, reading the title's id, type and preferred addon from saved state
 * and keeping everything the page shows in one MetaDetailsUiState flow. The init block starts
 * independent collectors for the blur preference, the episode progress map, the completed-episode
 * set, the title's own progress, library state, MDBList ratings and the meta itself. Meta results
 * go to MetaResultCollector, and applyMetaWithEnrichment stores a meta and triggers the
 * play-button calculation. calculateNextToWatch reruns whenever the meta or progress changes,
 * cancelling any earlier run. buildNextToWatchFromLatestProgress then picks the resume, next or
 * first episode from the progress map.
 */
package com.valvorio.tv.ui.screens.detail

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.R
import com.valvorio.tv.core.tmdb.TmdbMetadataService
import com.valvorio.tv.core.tmdb.TmdbService
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.repository.MDBListRepository
import com.valvorio.tv.data.repository.TraktScrobbleService
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.domain.model.LibrarySourceMode
import com.valvorio.tv.domain.model.MDBListRating
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.NextToWatch
import com.valvorio.tv.domain.model.Video
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.domain.repository.LibraryRepository
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val TAG = "MetaDetailsViewModel"

/**
 * These keys are shared by metaDetailsArgs and the savedStateHandle reads below; renaming one side
 * leaves the view model with empty arguments.
 */
private const val ARG_ITEM_ID = "itemId"
private const val ARG_ITEM_TYPE = "itemType"
private const val ARG_PREFERRED_ADDON_BASE_URL = "preferredAddonBaseUrl"

/**
 * The arguments a detail page opens with: the title's id and type, and the addon that listed it,
 * which is asked for the meta when the installed addons fail.
 */
fun metaDetailsArgs(itemId: String, itemType: String, preferredAddonBaseUrl: String?): Bundle =
    bundleOf(ARG_ITEM_ID to itemId, ARG_ITEM_TYPE to itemType, ARG_PREFERRED_ADDON_BASE_URL to preferredAddonBaseUrl)

/**
 * One snapshot of the detail page. Episode sets and maps are keyed by (season, episode). isLoading
 * starts true until applyMetaWithEnrichment stores a meta. episodeWatchedPendingKeys holds keys
 * from episodePendingKey, which are video ids.
 */
data class MetaDetailsUiState(
    val meta: Meta? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
    val nextToWatch: NextToWatch? = null,
    val isInLibrary: Boolean = false,
    val isInWatchlist: Boolean = false,
    val isMovieWatched: Boolean = false,
    val librarySourceMode: LibrarySourceMode = LibrarySourceMode.LOCAL,
    val libraryListTabs: List<LibraryListTab> = emptyList(),
    /** The list picker's choices by list key while it is open; empty while it is closed. */
    val pickerMembership: Map<String, Boolean> = emptyMap(),
    val episodeProgressMap: Map<Pair<Int, Int>, WatchProgress> = emptyMap(),
    val watchedEpisodes: Set<Pair<Int, Int>> = emptySet(),
    val episodeWatchedPendingKeys: Set<String> = emptySet(),
    val blurUnwatchedEpisodes: Boolean = false,
    val message: String? = null,
    val moreLikeThis: List<MetaPreview> = emptyList(),
    val collection: List<MetaPreview> = emptyList(),
    val collectionName: String? = null,
    val mdbListRatings: List<MDBListRating> = emptyList(),
)

/**
 * Dependencies and _uiState are internal so helpers in this package, such as
 * WatchedEpisodesUpdater, can read and update them directly.
 */
@HiltViewModel
class MetaDetailsViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    internal val metaRepository: MetaRepository,
    internal val tmdbSettingsDataStore: TmdbSettingsDataStore,
    internal val tmdbService: TmdbService,
    internal val tmdbMetadataService: TmdbMetadataService,
    internal val mdbListRepository: MDBListRepository,
    internal val libraryRepository: LibraryRepository,
    internal val watchProgressRepository: WatchProgressRepository,
    private val traktScrobbleService: TraktScrobbleService,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    // Helpers write here through update, so concurrent collectors change it by atomic
    // read-modify-write and don't lose each other's changes.
    internal val _uiState = MutableStateFlow(MetaDetailsUiState())
    val uiState: StateFlow<MetaDetailsUiState> = _uiState.asStateFlow()

    // A missing argument yields an empty id or type, and the lookups in init still run with it.
    internal val itemId: String = savedStateHandle[ARG_ITEM_ID] ?: ""
    internal val itemType: String = savedStateHandle[ARG_ITEM_TYPE] ?: ""
    internal val preferredAddonBaseUrl: String? = savedStateHandle[ARG_PREFERRED_ADDON_BASE_URL]

    /** Read before the meta loads; its unreleased episodes are then left out. */
    internal var hideUnreleasedContent = false
    // The latest next-to-watch run, kept so a new call can cancel the one still in flight.
    private var nextToWatchJob: Job? = null

    init {
        viewModelScope.launch {
            layoutPreferenceDataStore.blurUnwatchedEpisodes.collect { setBlurUnwatchedEpisodesState(it) }
        }
        // The one progress flow is collected twice: once for the raw map, and once reduced to
        // completed keys for watchedEpisodes.
        val episodeProgress = watchProgressRepository.getAllEpisodeProgress(itemId)
        viewModelScope.launch { episodeProgress.collect { setEpisodeProgressMap(it) } }
        viewModelScope.launch {
            // A new updater handles each emitted set; it recalculates the play button even when
            // the set is unchanged.
            CompletedEpisodesFlow(episodeProgress).collect { WatchedEpisodesUpdater(this@MetaDetailsViewModel).update(it) }
        }
        // A title without episodes resumes from its own progress.
        viewModelScope.launch { watchProgressRepository.getProgress(itemId).collect { calculateNextToWatch() } }
        observeLibraryState()
        viewModelScope.launch { loadMDBListRatings() }
        viewModelScope.launch {
            // The preference is read once, before the meta is requested, so
            // applyMetaWithEnrichment filters with it; later changes to the preference are not
            // applied here.
            setHideUnreleasedContent(layoutPreferenceDataStore.hideUnreleasedContent.first())
            // A title opened from TMDB ("tmdb:<n>") is asked of the addons by its IMDb id.
            val metaLookupId = runCatching { tmdbService.toImdbId(itemId, itemType) }.getOrNull() ?: itemId
            metaRepository.getMetaFromAllAddons(itemType, metaLookupId).collect(MetaResultCollector(this@MetaDetailsViewModel, metaLookupId))
        }
    }

    // Hides unreleased videos when the preference is set, stores the meta, clears the loading flag
    // and any error, and then starts TMDB enrichment on the filtered meta.
    internal fun applyMetaWithEnrichment(meta: Meta) {
        val today = LocalDate.now()
        // A video dated after today is dropped; one with no date or an unparsable date stays.
        val shown = if (hideUnreleasedContent) meta.copy(videos = meta.videos.filterNot { it.isUnreleased(today) }) else meta
        _uiState.update { it.copy(meta = shown, isLoading = false, error = null) }
        // Runs after the state update, because calculateNextToWatch reads the meta from state.
        calculateNextToWatch()
        viewModelScope.launch { applyTmdbEnrichment(shown) }
    }

    /** Recomputes the play button from the meta and the progress now in state. */
    internal fun calculateNextToWatch() {
        // Before any meta arrives, progress changes do nothing here; the first
        // applyMetaWithEnrichment call recalculates with whatever progress is in state by then.
        val meta = _uiState.value.meta ?: return
        nextToWatchJob?.cancel()
        nextToWatchJob = viewModelScope.launch {
            // The progress map is read when the coroutine starts, and the series flag comes from
            // the meta's type.
            calculateNextToWatch(this@MetaDetailsViewModel, meta.type == ContentType.SERIES, meta, _uiState.value.episodeProgressMap)
        }
    }

    // The resume rule for buildNextToWatchFromLatestProgress; it defers entirely to the progress's
    // own isInProgress check.
    internal fun shouldResumeProgress(progress: WatchProgress): Boolean = progress.isInProgress()

    internal fun updateNextToWatch(nextToWatch: NextToWatch) {
        _uiState.update { it.copy(nextToWatch = nextToWatch) }
    }

    /**
     * The latest episode while it is in progress; else the first unwatched episode after it; else
     * the first unwatched episode, or the first of all.
     */
    internal fun buildNextToWatchFromLatestProgress(
        latestProgress: WatchProgress?,
        episodes: List<Video>,
        progressMap: Map<Pair<Int, Int>, WatchProgress>,
        metaId: String,
    ): NextToWatch {
        // Example with episodes S1E1 to S1E4, where S1E1 and S1E2 are completed and the latest
        // progress is S1E2: it is not resumed, so unwatched is [E3, E4], latestIndex is 1, and the
        // button reads next episode S1E3.
        val season = latestProgress?.season
        val episode = latestProgress?.episode
        if (latestProgress != null && season != null && episode != null && shouldResumeProgress(latestProgress)) {
            return NextToWatch(latestProgress, true, metaId, season, episode, context.getString(R.string.detail_btn_resume_episode, season, episode))
        }
        // Every episode must have a season and an episode number, or the non-null assertions
        // throw.
        val unwatched = episodes.filter { progressMap[it.season!! to it.episode!!]?.isCompleted() != true }
        // With no latest progress, season and episode are null, no episode matches, and
        // latestIndex is -1.
        val latestIndex = episodes.indexOfFirst { it.season == season && it.episode == episode }
        // indexOf finds the first equal video, so the position comparison assumes the episode list
        // has no duplicate entries.
        val next = if (latestIndex < 0) null else unwatched.firstOrNull { episodes.indexOf(it) > latestIndex }
        if (next != null) {
            return NextToWatch(null, false, metaId, next.season, next.episode, context.getString(R.string.detail_btn_next_episode, next.season, next.episode))
        }
        // If every episode is completed, the first episode is offered; an empty episode list
        // throws here.
        val first = unwatched.firstOrNull() ?: episodes.first()
        return NextToWatch(null, false, metaId, first.season, first.episode, context.getString(R.string.detail_btn_play_episode, first.season, first.episode))
    }

    internal fun showMessage(message: String) {
        _uiState.update { it.copy(message = message) }
    }

    // The key for an episode's pending watched toggle is its video id.
    internal fun episodePendingKey(video: Video): String = video.id

    // A finished record with zero position and duration, stamped with the current time, so
    // isCompleted treats the episode as watched through progressPercent.
    internal fun buildCompletedEpisodeProgress(meta: Meta, video: Video): WatchProgress = WatchProgress(
        contentId = meta.id,
        name = meta.name,
        poster = meta.poster,
        backdrop = meta.background,
        videoId = video.id,
        season = video.season,
        episode = video.episode,
        episodeTitle = video.title,
        position = 0,
        duration = 0,
        lastWatched = System.currentTimeMillis(),
        progressPercent = 100f,
    )

    /** Marks the episodes of [video]'s season before it watched. */
    fun markPreviousEpisodesWatched(meta: Meta, video: Video) {
        // A video without a season or an episode number does nothing.
        val season = video.season ?: return
        val episode = video.episode ?: return
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch { MarkPreviousEpisodesWatched(meta, this@MetaDetailsViewModel, season, episode)(this) }
    }
}

/** Whether [today] is before the video's release date; a video without one counts as released. */
private fun Video.isUnreleased(today: LocalDate): Boolean =
    runCatching { LocalDate.parse(released.orEmpty().take(10)) }.getOrNull()?.isAfter(today) == true

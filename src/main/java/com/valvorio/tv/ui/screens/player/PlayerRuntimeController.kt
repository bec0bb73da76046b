package com.valvorio.tv.ui.screens.player

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.SurfaceView
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.player.PlayerMediaSourceFactory
import com.valvorio.tv.core.stream.OrganizedStreams
import com.valvorio.tv.core.stream.StreamFeatureFlags
import com.valvorio.tv.core.stream.StreamRequestContext
import com.valvorio.tv.data.local.NextEpisodeThresholdMode
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.data.local.StreamAutoPlayMode
import com.valvorio.tv.data.local.StreamLinkCacheDataStore
import com.valvorio.tv.data.repository.SkipInterval
import com.valvorio.tv.data.repository.SkipIntroRepository
import com.valvorio.tv.data.repository.TraktScrobbleService
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.Stream
import com.valvorio.tv.domain.model.Video
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.domain.model.offersResource
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.StreamRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import com.valvorio.tv.ui.components.SourceChip
import com.valvorio.tv.ui.components.SourceChipStatus
import com.valvorio.tv.ui.screens.stream.toStreamFeatureFlags
import java.lang.ref.WeakReference
import java.time.LocalDate
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The running player of one player page: ExoPlayer on the current stream of a movie or episode,
 * and all the page shows about it. It saves the watch progress while playing and when let go,
 * applies the player settings as they change (through [SubtitleSettingsCollector]), loads the
 * other streams of the item and the series' episodes with theirs, switches to one, moves on to
 * the next episode at the threshold, and offers to skip the intervals the skip-time services
 * know. Everything runs on the main thread, in the page's [scope].
 */
@OptIn(UnstableApi::class)
class PlayerRuntimeController internal constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val watchProgressRepository: WatchProgressRepository,
    private val metaRepository: MetaRepository,
    private val streamRepository: StreamRepository,
    private val addonRepository: AddonRepository,
    private val skipIntroRepository: SkipIntroRepository,
    private val traktScrobbleService: TraktScrobbleService,
    private val playerSettingsDataStore: PlayerSettingsDataStore,
    private val streamLinkCacheDataStore: StreamLinkCacheDataStore,
    internal val contentType: String,
    internal val contentId: String,
    videoId: String,
    season: Int?,
    episode: Int?,
    stream: Stream,
) {
    internal val _uiState = MutableStateFlow(
        PlayerUiState(season = season, episode = episode, streamAddonName = stream.addonName, currentStreamUrl = stream.url),
    )
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    // What plays
    internal var videoId = videoId
    internal var currentSeason = season
    internal var currentEpisode = episode
    private var currentStream = stream
    internal val currentStreamUrl: String get() = currentStream.url.orEmpty()
    internal val currentHeaders: Map<String, String> get() = currentStream.headers
    internal val currentStreamBingeGroup: String? get() = currentStream.bingeGroup
    private var meta: Meta? = null
    private var year: Int? = null

    // The player
    internal var player: ExoPlayer? = null
        private set
    internal val mediaSourceFactory = PlayerMediaSourceFactory(context)
    internal var hostActivityRef: WeakReference<Activity>? = null
    internal var initialPlaybackStarted = false
    internal var hasRenderedFirstFrame = false
    internal var userPausedManually = false
    internal var pauseOverlayJob: Job? = null
    private var surfaceView: SurfaceView? = null
    private val settingsApplied = CompletableDeferred<Unit>()
    private var lastSavedPositionMs = 0L
    private var ticks = 0L

    // Frame-rate matching's probe: a newer probe takes a new token
    internal var frameRateProbeToken = 0L
    internal var frameRateProbeJob: Job? = null

    // The player settings as they apply now
    internal var bufferLogsEnabled = false
    internal var streamReuseLastLinkEnabled = false
    internal var streamAutoPlayModeSetting = StreamAutoPlayMode.MANUAL
    internal var streamAutoPlayNextEpisodeEnabledSetting = false
    internal var nextEpisodeThresholdModeSetting = NextEpisodeThresholdMode.PERCENTAGE
    internal var nextEpisodeThresholdPercentSetting = 99f
    internal var nextEpisodeThresholdMinutesBeforeEndSetting = 2f
    internal var streamDiagnosticsEnabled = false
    internal var sourceStreamFeatureFlags = StreamFeatureFlags(false, false, false, false, false, false)

    // Subtitles
    internal var autoSubtitleSelected = false
    internal var lastSubtitlePreferredLanguage: String? = null
    internal var lastSubtitleSecondaryLanguage: String? = null
    private var preferredTextLanguages: List<String> = emptyList()
    private var latestCues: List<Cue> = emptyList()

    // AI subtitle translation
    internal var geminiEnabled = false
    internal var geminiApiKey = ""
    internal var aiSubtitleTranslationJob: Job? = null

    // Skip intro
    internal var skipIntroEnabled = false
    internal var skipIntervals: List<SkipInterval> = emptyList()
    internal var skipIntroFetchedKey: String? = null
    private var skipFetchJob: Job? = null

    // Sources, episodes and the next episode
    private var sourceAddonErrors: Set<String> = emptySet()
    private var sourceLoadJob: Job? = null
    private var episodeLoadJob: Job? = null
    private var nextEpisodeTriggered = false

    // Trakt: the video whose playback Trakt was told of
    private var scrobbledVideoId: String? = null

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            val buffering = playbackState == Player.STATE_BUFFERING
            _uiState.update { it.copy(isBuffering = buffering, isLoading = it.loadingOverlayEnabled && buffering && !hasRenderedFirstFrame) }
            if (playbackState == Player.STATE_ENDED) onEnded()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _uiState.update { it.copy(isPlaying = isPlaying) }
            if (isPlaying) cancelPauseOverlay()
            if (isPlaying && scrobbledVideoId != videoId) {
                scrobbledVideoId = videoId
                currentProgress(fromStart = true)?.let { scope.launch { traktScrobbleService.scrobbleStart(it) } }
            }
        }

        override fun onRenderedFirstFrame() {
            hasRenderedFirstFrame = true
            _uiState.update { it.copy(isLoading = false) }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            if (videoSize.width > 0 && videoSize.height > 0) {
                _uiState.update { it.copy(videoAspectRatio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height) }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            _uiState.update { it.copy(error = error.message ?: error.errorCodeName, isLoading = false) }
        }

        override fun onCues(cueGroup: CueGroup) {
            latestCues = cueGroup.cues
            handleBuiltInCueGroupUpdate()
        }

        override fun onTracksChanged(tracks: Tracks) = tryAutoSelectPreferredSubtitleFromAvailableTracks()
    }

    /** Loads the title's meta (its name, and a series' episodes) and follows its episode progress. */
    internal fun start() {
        scope.launch { loadMeta() }
        if (currentSeason != null) {
            scope.launch { watchProgressRepository.getAllEpisodeProgress(contentId).collect { applyEpisodeWatchProgress(it) } }
        }
    }

    private suspend fun loadMeta() {
        when (val result = metaRepository.getMetaFromAllAddons(contentType, contentId).first(LoadEpisodesResultNotLoading)) {
            is NetworkResult.Success -> {
                val loaded = result.data
                meta = loaded
                year = loaded.releaseInfo?.take(4)?.toIntOrNull()
                val episodes = loaded.videos.filter { it.season != null && it.episode != null }
                    .sortedWith(ThenByTitleComparator(ThenByEpisodeComparator(SeasonComparator<Video>())))
                _uiState.update { state ->
                    state.copy(
                        title = loaded.name,
                        description = loaded.description,
                        episodes = episodes,
                        episodeTitle = episodes.firstOrNull { it.id == videoId }?.title,
                    )
                }
            }
            is NetworkResult.Error -> _uiState.update { it.copy(episodesError = result.message) }
            NetworkResult.Loading -> Unit
        }
    }

    /** The first player settings have been applied: playback may begin. */
    internal fun onSettingsApplied() {
        settingsApplied.complete(Unit)
    }

    internal fun attachSurface(view: SurfaceView) {
        surfaceView = view
        player?.setVideoSurfaceView(view)
    }

    /** Builds the player and plays [url] from where it was left, once the settings apply. */
    internal fun initializePlayer(url: String, headers: Map<String, String>) {
        val exo = ExoPlayer.Builder(context).build()
        player = exo
        exo.addListener(listener)
        exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
            .setPreferredTextLanguages(*preferredTextLanguages.toTypedArray()).build()
        surfaceView?.let(exo::setVideoSurfaceView)
        scope.launch {
            settingsApplied.await()
            exo.setMediaSource(mediaSourceFactory.createMediaSource(url, headers), resumePosition())
            exo.prepare()
            exo.play()
        }
        scope.launch {
            while (true) {
                delay(TICK_MS)
                tick()
            }
        }
    }

    /** Where the current movie or episode was left, if it was started and not finished. */
    private suspend fun resumePosition(): Long {
        val season = currentSeason
        val episode = currentEpisode
        val saved = if (season != null && episode != null) {
            watchProgressRepository.getEpisodeProgress(contentId, season, episode).first()
        } else {
            watchProgressRepository.getProgress(contentId).first()
        }
        return saved?.takeIf { it.isInProgress() && it.videoId == videoId }?.position ?: 0L
    }

    private suspend fun tick() {
        val exo = player ?: return
        val position = exo.currentPosition
        val duration = exo.duration.takeIf { it != C.TIME_UNSET } ?: 0L
        _uiState.update { it.copy(positionMs = position, durationMs = duration) }
        updateSkipPrompt(position)
        if (duration > 0 && !nextEpisodeTriggered && position >= nextEpisodeThresholdMs(duration)) {
            nextEpisodeTriggered = true
            onNextEpisodeThreshold()
        }
        if (exo.isPlaying && kotlin.math.abs(position - lastSavedPositionMs) >= SAVE_EVERY_MS) saveProgress()
        if (bufferLogsEnabled && ++ticks % BUFFER_LOG_EVERY_TICKS == 0L) logBuffer(exo)
    }

    fun togglePlayPause() {
        val exo = player ?: return
        if (exo.playWhenReady) {
            pauseAndSave()
            if (_uiState.value.pauseOverlayEnabled && hasRenderedFirstFrame) schedulePauseOverlay()
        } else {
            userPausedManually = false
            cancelPauseOverlay()
            exo.play()
        }
    }

    fun pauseAndSave() {
        val exo = player ?: return
        if (!exo.playWhenReady) return
        exo.pause()
        userPausedManually = true
        scrobbledVideoId = null
        scope.launch {
            saveProgress()
            currentProgress()?.let { traktScrobbleService.scrobblePause(it) }
        }
    }

    fun seekBy(deltaMs: Long) {
        val exo = player ?: return
        exo.seekTo((exo.currentPosition + deltaMs).coerceAtLeast(0))
    }

    internal fun schedulePauseOverlay() {
        pauseOverlayJob?.cancel()
        pauseOverlayJob = scope.launch {
            delay(PAUSE_OVERLAY_DELAY_MS)
            _uiState.update { it.copy(showPauseOverlay = true) }
            pauseOverlayJob = null
        }
    }

    fun cancelPauseOverlay() {
        pauseOverlayJob?.cancel()
        pauseOverlayJob = null
        _uiState.update { it.copy(showPauseOverlay = false) }
    }

    /** The progress on what plays now; null before it has started, unless asked [fromStart]. */
    internal fun currentProgress(fromStart: Boolean = false): WatchProgress? {
        val exo = player ?: return null
        val duration = exo.duration.takeIf { it != C.TIME_UNSET && it > 0 } ?: return null
        val position = if (exo.playbackState == Player.STATE_ENDED) duration else exo.currentPosition
        if (position <= 0 && !fromStart) return null
        val state = _uiState.value
        return WatchProgress(
            contentId, meta?.name ?: state.title, meta?.poster, meta?.background, videoId, currentSeason, currentEpisode,
            state.episodeTitle, position, duration, System.currentTimeMillis(),
        )
    }

    private suspend fun saveProgress() {
        val progress = currentProgress() ?: return
        lastSavedPositionMs = progress.position
        watchProgressRepository.saveProgress(progress)
    }

    /** The page is left: the progress is saved, on a scope that outlives the page, and the player let go. */
    @kotlin.OptIn(DelicateCoroutinesApi::class)
    internal fun release() {
        val progress = currentProgress()
        player?.release()
        player = null
        if (progress != null) {
            GlobalScope.launch {
                watchProgressRepository.saveProgress(progress)
                if (scrobbledVideoId != null) traktScrobbleService.scrobbleStop(progress)
            }
        }
    }

    private fun onEnded() {
        scope.launch {
            saveProgress()
            currentProgress()?.takeIf { scrobbledVideoId != null }?.let { traktScrobbleService.scrobbleStop(it) }
            scrobbledVideoId = null
        }
        if (!nextEpisodeTriggered) {
            nextEpisodeTriggered = true
            onNextEpisodeThreshold()
        }
    }

    // Subtitles

    /** The text tracks to pick first: the preferred language, then the second one. */
    internal fun applySubtitlePreferences(preferredLanguage: String, secondaryLanguage: String?) {
        preferredTextLanguages = listOfNotNull(preferredLanguage, secondaryLanguage).mapNotNull { code ->
            when (code) {
                "device" -> Locale.getDefault().language
                "default", "" -> null
                else -> code
            }
        }.distinct()
        player?.let {
            it.trackSelectionParameters = it.trackSelectionParameters.buildUpon()
                .setPreferredTextLanguages(*preferredTextLanguages.toTypedArray()).build()
        }
    }

    /** Selects, once, the first text track in a preferred language among the stream's. */
    internal fun tryAutoSelectPreferredSubtitleFromAvailableTracks() {
        val exo = player ?: return
        if (autoSubtitleSelected) return
        val groups = exo.currentTracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
        for (language in preferredTextLanguages.map { Util.normalizeLanguageCode(it) }) {
            for (group in groups) {
                val index = (0 until group.length).firstOrNull { group.getTrackFormat(it).language?.let(Util::normalizeLanguageCode) == language } ?: continue
                exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
                    .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, index)).build()
                autoSubtitleSelected = true
                return
            }
        }
    }

    /** Shows the stream's own subtitles as they change. */
    internal fun handleBuiltInCueGroupUpdate() {
        val text = latestCues.mapNotNull { it.text?.toString() }.joinToString("\n").ifBlank { null }
        _uiState.update { it.copy(subtitleText = text) }
    }

    /** AI translation off: it stops, and the stream's own subtitles show as they are. */
    internal fun disableAiSubtitles() {
        aiSubtitleTranslationJob?.cancel()
        aiSubtitleTranslationJob = null
        _uiState.update { it.copy(aiSubtitlesEnabled = false, isAiSubtitleTranslating = false, aiSubtitleError = null) }
        handleBuiltInCueGroupUpdate()
    }

    /** Whether a translation is running, as the subtitle overlay shows it. */
    internal fun refreshBuiltInAiOverlayState() {
        _uiState.update { it.copy(isAiSubtitleTranslating = it.aiSubtitlesEnabled && aiSubtitleTranslationJob?.isActive == true) }
    }

    // Skip intro

    internal fun fetchSkipIntervals(contentId: String, season: Int?, episode: Int?) {
        skipFetchJob?.cancel()
        skipIntroFetchedKey = "$contentId:$season:$episode"
        skipFetchJob = scope.launch {
            skipIntervals = skipIntroRepository.getSkipIntervals(contentId, season, episode)
            updateSkipPrompt(player?.currentPosition ?: 0)
        }
    }

    /** The interval the position is in becomes the skip prompt; a new one shows even after a dismissal. */
    private fun updateSkipPrompt(positionMs: Long) {
        val active = if (skipIntroEnabled) skipIntervals.firstOrNull { positionMs >= it.startMs && positionMs < it.endMs } else null
        _uiState.update {
            if (active == it.activeSkipInterval) it else it.copy(activeSkipInterval = active, skipIntervalDismissed = if (active != null) false else it.skipIntervalDismissed)
        }
    }

    fun skipActiveInterval() {
        val interval = _uiState.value.activeSkipInterval ?: return
        player?.seekTo(interval.endMs)
        _uiState.update { it.copy(activeSkipInterval = null) }
    }

    fun dismissSkipInterval() = _uiState.update { it.copy(skipIntervalDismissed = true) }

    // The other streams of this item

    internal fun buildSourceStreamRequestContext(type: String, season: Int?, episode: Int?) = StreamRequestContext(type, season, episode, year)

    internal fun logSourcePresentationDiagnostics(tag: String, organized: OrganizedStreams) {
        if (streamDiagnosticsEnabled) {
            Log.d(TAG, "$tag: ${organized.items.size} streams from ${organized.availableAddons}, filter ${organized.selectedAddonFilter}")
        }
    }

    /** The chips of every addon asked: those that answered, with or without an error, and those still loading. */
    internal fun mergeSourceChipStatuses(chips: List<SourceChip>, answeredAddons: List<String>): List<SourceChip> =
        (chips.map { it.name } + answeredAddons).distinct().map { name ->
            val status = when (name) {
                in sourceAddonErrors -> SourceChipStatus.ERROR
                in answeredAddons -> SourceChipStatus.SUCCESS
                else -> chips.firstOrNull { it.name == name }?.status ?: SourceChipStatus.LOADING
            }
            SourceChip(name, status)
        }

    fun showSourcesPanel(show: Boolean) {
        _uiState.update { it.copy(showSourcesPanel = show, showEpisodesPanel = false) }
        if (show && _uiState.value.sourceStreams.isEmpty() && sourceLoadJob?.isActive != true) loadSourceStreams()
    }

    /** Loads the other streams of what plays now, from every addon that offers them. */
    fun loadSourceStreams() {
        sourceLoadJob?.cancel()
        sourceLoadJob = scope.launch {
            sourceStreamFeatureFlags = playerSettingsDataStore.playerSettings.first().toStreamFeatureFlags()
            val installed = addonRepository.getInstalledAddons().first()
            val asked = installed.filter { it.offersResource("stream", contentType, videoId) }.map { it.displayName }
            sourceAddonErrors = emptySet()
            _uiState.update {
                it.copy(sourceChips = asked.map { name -> SourceChip(name, SourceChipStatus.LOADING) }, sourceStreamsError = null, isLoadingSourceStreams = true)
            }
            streamRepository.getStreamsFromAllAddons(contentType, videoId)
                .onEach { result ->
                    if (result is NetworkResult.Success) sourceAddonErrors = result.data.filter { it.error != null }.map { it.addonName }.toSet()
                }
                .collect(SourceStreamsCollector(installed.map { it.displayName }, this@PlayerRuntimeController, contentType, currentSeason, currentEpisode))
        }
    }

    /** Lists one addon's streams, or every addon's for null. */
    fun selectSourceAddonFilter(addonName: String?) {
        val organized = _uiState.value.filterSourceStreamsOrganizedStreams(addonName.orEmpty(), this)
        _uiState.update {
            it.copy(sourceSelectedAddonFilter = organized.selectedAddonFilter, sourceDisplayItems = organized.items, sourceStreamItems = organized.items.map { item -> item.stream })
        }
    }

    /** Plays another stream of the same item, from the same position. */
    fun playSource(stream: Stream) {
        val exo = player ?: return
        val position = exo.currentPosition
        currentStream = stream
        _uiState.update { it.copy(streamAddonName = stream.addonName, currentStreamUrl = stream.url, showSourcesPanel = false, error = null) }
        scope.launch {
            streamLinkCacheDataStore.saveLink("$contentType:$videoId", stream)
            exo.setMediaSource(switchToSourceStreamMediaSource(currentStreamUrl, currentHeaders), position)
            exo.prepare()
            exo.play()
        }
    }

    // Episodes

    fun showEpisodesPanel(show: Boolean) {
        _uiState.update { it.copy(showEpisodesPanel = show, showSourcesPanel = false, selectedEpisode = null) }
    }

    /** Loads an episode's streams for the episodes panel, keeping the addon filter if its addon answers. */
    fun openEpisodeStreams(video: Video) {
        _uiState.update {
            it.copy(
                showEpisodesPanel = true, showSourcesPanel = false, selectedEpisode = video, episodeStreams = emptyList(),
                episodeStreamItems = emptyList(), episodeStreamsError = null, isLoadingEpisodeStreams = true,
            )
        }
        episodeLoadJob?.cancel()
        episodeLoadJob = scope.launch {
            val installedAddonOrder = addonRepository.getInstalledAddons().first().map { it.displayName }
            streamRepository.getStreamsFromAllAddons(contentType, video.id)
                .collect(EpisodeStreamsCollector(installedAddonOrder, _uiState.value.episodeSelectedAddonFilter, this@PlayerRuntimeController))
        }
    }

    fun closeEpisodeStreams() = _uiState.update { it.copy(selectedEpisode = null) }

    fun selectEpisodeAddonFilter(addonName: String?) = _uiState.update {
        it.copy(episodeSelectedAddonFilter = addonName, episodeStreamItems = it.episodeStreams.filter { stream -> addonName == null || stream.addonName == addonName })
    }

    fun playEpisodeStream(video: Video, stream: Stream) {
        scope.launch { playEpisode(video, stream) }
    }

    /** Moves on to another episode: the progress on this one is saved first. */
    private suspend fun playEpisode(video: Video, stream: Stream) {
        val exo = player ?: return
        saveProgress()
        videoId = video.id
        currentSeason = video.season
        currentEpisode = video.episode
        currentStream = stream
        nextEpisodeTriggered = false
        lastSavedPositionMs = 0
        skipIntervals = emptyList()
        skipIntroFetchedKey = null
        _uiState.update {
            it.copy(
                season = video.season, episode = video.episode, episodeTitle = video.title, streamAddonName = stream.addonName,
                currentStreamUrl = stream.url, positionMs = 0, durationMs = 0, error = null, nextEpisode = null, nextEpisodeStatus = null,
                activeSkipInterval = null, skipIntervalDismissed = false, showEpisodesPanel = false, showSourcesPanel = false,
                selectedEpisode = null, sourceStreams = emptyList(), sourceStreamItems = emptyList(), sourceDisplayItems = emptyList(), sourceChips = emptyList(),
            )
        }
        streamLinkCacheDataStore.saveLink("$contentType:${video.id}", stream)
        exo.setMediaSource(switchToEpisodeStreamMediaSource(currentStreamUrl, currentHeaders), resumePosition())
        exo.prepare()
        exo.play()
        if (skipIntroEnabled) fetchSkipIntervals(contentId, currentSeason, currentEpisode)
    }

    // The next episode

    internal fun nextEpisodeThresholdMs(durationMs: Long): Long = when (nextEpisodeThresholdModeSetting) {
        NextEpisodeThresholdMode.PERCENTAGE -> (durationMs * nextEpisodeThresholdPercentSetting / 100).toLong()
        NextEpisodeThresholdMode.MINUTES_BEFORE_END -> durationMs - (nextEpisodeThresholdMinutesBeforeEndSetting * 60_000).toLong()
    }

    /** At the threshold the next episode is offered, and played at once when auto-play says so. */
    private fun onNextEpisodeThreshold() {
        val episodes = _uiState.value.episodes
        val next = episodes.getOrNull(episodes.indexOfFirst { it.id == videoId }.takeIf { it >= 0 }?.plus(1) ?: return) ?: return
        val aired = next.released?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }?.isAfter(LocalDate.now()) != true
        _uiState.update { it.copy(nextEpisode = next, nextEpisodeStatus = if (aired) NextEpisodeStatus.READY else NextEpisodeStatus.NOT_AIRED) }
        if (aired && streamAutoPlayNextEpisodeEnabledSetting) playNextEpisode()
    }

    /** Plays the next episode with the stream auto-play picks; with none picked, its streams are listed. */
    fun playNextEpisode() {
        val next = _uiState.value.nextEpisode ?: return
        if (_uiState.value.nextEpisodeStatus != NextEpisodeStatus.READY) return
        _uiState.update { it.copy(nextEpisodeStatus = NextEpisodeStatus.FINDING_SOURCE) }
        scope.launch {
            val stream = findNextEpisodeStream(next)
            if (stream != null) {
                playEpisode(next, stream)
            } else {
                _uiState.update { it.copy(nextEpisodeStatus = NextEpisodeStatus.READY) }
                openEpisodeStreams(next)
            }
        }
    }

    fun dismissNextEpisode() = _uiState.update { it.copy(nextEpisode = null, nextEpisodeStatus = null) }

    /**
     * The last link of the next episode when reused, else the stream auto-play picks among its
     * streams (the first one when auto-play itself is manual), of the same binge group when asked.
     */
    private suspend fun findNextEpisodeStream(next: Video): Stream? {
        val settings = playerSettingsDataStore.playerSettings.first()
        if (streamReuseLastLinkEnabled) {
            streamLinkCacheDataStore.getValidLink("$contentType:${next.id}", settings.streamReuseLastLinkCacheHours)?.let { return it }
        }
        val installedAddonOrder = addonRepository.getInstalledAddons().first().map { it.displayName }
        val selected = Ref.ObjectRef<Stream?>()
        val mode = streamAutoPlayModeSetting.takeIf { it != StreamAutoPlayMode.MANUAL } ?: StreamAutoPlayMode.FIRST_STREAM
        val terminal = NextEpisodeTerminalResult(
            installedAddonOrder, selected, mode, settings.streamAutoPlayRegex, settings.streamAutoPlaySource,
            settings.streamAutoPlaySelectedAddons, settings, this,
        )
        streamRepository.getStreamsFromAllAddons(contentType, next.id).firstOrNull { terminal(it) }
        return selected.element
    }

    private fun logBuffer(exo: ExoPlayer) {
        val runtime = Runtime.getRuntime()
        logBufferStats(
            bufAhead = (exo.bufferedPosition - exo.currentPosition) / 1000,
            loading = exo.isLoading,
            usedMb = (runtime.totalMemory() - runtime.freeMemory()) / MB,
            maxMb = runtime.maxMemory() / MB,
            pos = exo.currentPosition,
            vodCache = mediaSourceFactory.vodCacheDescription,
            experimentalDvEnabled = false,
            conversionAttempted = false,
            sourceProfile = null,
            conversionMode = null,
            signalingRewrites = 0,
            conversionCalls = 0,
            conversionSuccess = 0,
            dv7ProbeReason = "no conversion in this build",
        )
    }

    private companion object {
        const val TAG = "PlayerRuntimeController"
        const val TICK_MS = 500L
        const val SAVE_EVERY_MS = 10_000L
        const val BUFFER_LOG_EVERY_TICKS = 10L
        const val PAUSE_OVERLAY_DELAY_MS = 5_000L
        const val MB = 1024L * 1024L
    }
}

/*
 * Runs playback for the player page and keeps its PlayerUiState current. initializePlayer waits
 * for onSettingsApplied and then builds either ExoPlayer or a libmpv session. It also starts a
 * half-second tick that publishes the position and drives the skip prompt, the next-episode
 * threshold and the periodic progress save. ExoPlayer events arrive through listener; followMpv
 * turns libmpv state changes into calls on that same listener, so both players share one path.
 * Switching a stream or an episode rewrites currentStream, videoId and the season fields and
 * reloads the player in place. release saves the progress and restores the display mode when the
 * page goes.
 */
package com.valvorio.tv.ui.screens.player

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.SurfaceView
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.valvorio.tv.core.mpv.ValvorioMpvConfig
import com.valvorio.tv.core.mpv.ValvorioMpvPlaybackState
import com.valvorio.tv.core.mpv.ValvorioMpvSession
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.player.FrameRateUtils
import com.valvorio.tv.core.player.PlayerMediaSourceFactory
import com.valvorio.tv.core.stream.OrganizedStreams
import com.valvorio.tv.core.stream.StreamFeatureFlags
import com.valvorio.tv.core.stream.StreamRequestContext
import com.valvorio.tv.data.local.AddonSubtitleStartupMode
import com.valvorio.tv.data.local.FrameRateMatchingMode
import com.valvorio.tv.data.local.NextEpisodeThresholdMode
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.data.local.StreamAutoPlayMode
import com.valvorio.tv.data.local.StreamLinkCacheDataStore
import com.valvorio.tv.data.repository.GeminiSubtitleTranslationService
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
import com.valvorio.tv.domain.repository.SubtitleRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import com.valvorio.tv.ui.components.SourceChip
import com.valvorio.tv.ui.components.SourceChipStatus
import com.valvorio.tv.ui.screens.stream.toStreamFeatureFlags
import java.lang.ref.WeakReference
import java.time.LocalDate
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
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
import kotlinx.coroutines.withContext

/**
 * The running player of one player page: ExoPlayer on the current stream of a movie or episode,
 * and all the page shows about it. It saves the watch progress while playing and when let go,
 * applies the player settings as they change (through [SubtitleSettingsCollector]), loads the
 * other streams of the item and the series' episodes with theirs, switches to one, moves on to
 * the next episode at the threshold, and offers to skip the intervals the skip-time services
 * know. It offers the addons' subtitles beside the stream's own, translated by Gemini on request,
 * matches the display's refresh rate and size to the video when asked, and plays through libmpv instead of
 * ExoPlayer when that is the player chosen (in the settings, or for this stream as [playerChoice]).
 * Everything runs on the main thread, in the page's [scope].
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
    private val subtitleRepository: SubtitleRepository,
    private val geminiSubtitleTranslationService: GeminiSubtitleTranslationService,
    internal val contentType: String,
    internal val contentId: String,
    videoId: String,
    season: Int?,
    episode: Int?,
    stream: Stream,
    private val playerChoice: PlayerPreference? = null,
) {
    /**
     * Seeded from the constructor, so the page has a season, episode, addon and URL before the
     * meta or playback arrive.
     */
    internal val _uiState = MutableStateFlow(
        PlayerUiState(season = season, episode = episode, streamAddonName = stream.addonName, currentStreamUrl = stream.url),
    )
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    // What plays
    internal var videoId = videoId
    /**
     * A null season means a movie; start, resumePosition and the saved progress all branch on it.
     */
    internal var currentSeason = season
    internal var currentEpisode = episode
    /**
     * Replaced by playSource and playEpisode. The URL, headers and binge group below are read from
     * it on each access, not kept separately.
     */
    private var currentStream = stream
    /**
     * An empty string when the stream has no URL.
     */
    internal val currentStreamUrl: String get() = currentStream.url.orEmpty()
    internal val currentHeaders: Map<String, String> get() = currentStream.headers
    internal val currentStreamBingeGroup: String? get() = currentStream.bingeGroup
    private var meta: Meta? = null
    /**
     * The first four characters of the meta's releaseInfo read as a number; used only in source
     * stream requests.
     */
    private var year: Int? = null

    // The player
    internal var player: ExoPlayer? = null
        private set
    internal var mpvSession: ValvorioMpvSession? = null
        private set
    /**
     * Holds the addon subtitles between loads. Each media source it builds includes whatever
     * subtitles list it has at that moment.
     */
    internal val mediaSourceFactory = PlayerMediaSourceFactory(context)
    /**
     * A weak reference, so the controller does not keep the activity alive; display-mode changes
     * read it through currentHostActivity.
     */
    internal var hostActivityRef: WeakReference<Activity>? = null
    internal var initialPlaybackStarted = false
    /**
     * Set by the first rendered frame. After that, buffering no longer shows the loading overlay,
     * and a pause may schedule the pause overlay.
     */
    internal var hasRenderedFirstFrame = false
    /**
     * Set by a pause that actually stopped playback; togglePlayPause clears it on resume.
     */
    internal var userPausedManually = false
    internal var pauseOverlayJob: Job? = null
    private var surfaceView: SurfaceView? = null
    /**
     * Completed by onSettingsApplied. Player creation and addon subtitle loading both wait on it,
     * so neither starts before the first settings apply.
     */
    private val settingsApplied = CompletableDeferred<Unit>()
    /**
     * The position written by the last save; tick saves again once playback is 10 s away from it
     * in either direction.
     */
    private var lastSavedPositionMs = 0L
    /**
     * Counts ticks for the buffer log only.
     */
    private var ticks = 0L

    // Frame-rate matching's probe: a newer probe takes a new token
    internal var frameRateProbeToken = 0L
    internal var frameRateProbeJob: Job? = null
    /**
     * The stream URL already handled, so further track changes on the same stream do not start
     * another probe.
     */
    private var frameRateProbedUrl: String? = null
    /**
     * The display mode from before the first switch, for release to put back; later switches do
     * not overwrite it.
     */
    private var displayModeToRestore: Int? = null

    // The player settings as they apply now
    internal var bufferLogsEnabled = false
    internal var resolutionMatchingEnabled = false
    internal var streamReuseLastLinkEnabled = false
    internal var streamAutoPlayModeSetting = StreamAutoPlayMode.MANUAL
    internal var streamAutoPlayNextEpisodeEnabledSetting = false
    internal var nextEpisodeThresholdModeSetting = NextEpisodeThresholdMode.PERCENTAGE
    /**
     * 99 means the threshold falls at 99% of the duration in percentage mode.
     */
    internal var nextEpisodeThresholdPercentSetting = 99f
    internal var nextEpisodeThresholdMinutesBeforeEndSetting = 2f
    internal var streamDiagnosticsEnabled = false
    internal var sourceStreamFeatureFlags = StreamFeatureFlags(false, false, false, false, false, false)

    // Subtitles
    internal var autoSubtitleSelected = false
    internal var lastSubtitlePreferredLanguage: String? = null
    internal var lastSubtitleSecondaryLanguage: String? = null
    /**
     * Languages with "device" resolved and "default" and empty codes dropped. The first entry is
     * also the target language for AI translation.
     */
    private var preferredTextLanguages: List<String> = emptyList()
    /**
     * The cues last received; they are shown again when AI subtitles turn on or off or when a
     * translation arrives.
     */
    private var latestCues: List<Cue> = emptyList()
    private var subtitleLoadJob: Job? = null

    // AI subtitle translation
    internal var geminiEnabled = false
    internal var geminiApiKey = ""
    internal var aiSubtitleTranslationJob: Job? = null
    /**
     * Maps each original line to its translated line for the current target language; cleared when
     * the first preferred language changes.
     */
    private val aiTranslations = mutableMapOf<String, String>()

    // Skip intro
    internal var skipIntroEnabled = false
    internal var skipIntervals: List<SkipInterval> = emptyList()
    /**
     * Set to contentId:season:episode by each fetch, and cleared on an episode switch until the
     * next fetch.
     */
    internal var skipIntroFetchedKey: String? = null
    private var skipFetchJob: Job? = null

    // Sources, episodes and the next episode
    private var sourceAddonErrors: Set<String> = emptySet()
    private var sourceLoadJob: Job? = null
    private var episodeLoadJob: Job? = null
    /**
     * Guards the threshold so onNextEpisodeThreshold runs once per episode, whether tick or the
     * end of playback reaches it first.
     */
    private var nextEpisodeTriggered = false

    // Trakt: the video whose playback Trakt was told of
    private var scrobbledVideoId: String? = null

    /**
     * Shared by both players: ExoPlayer calls it directly, and libmpv reaches it through
     * followMpv.
     */
    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            val buffering = playbackState == Player.STATE_BUFFERING
            // The loading overlay shows only while buffering before the first frame, and only when
            // the setting enables it. Later rebuffers set isBuffering alone.
            _uiState.update { it.copy(isBuffering = buffering, isLoading = it.loadingOverlayEnabled && buffering && !hasRenderedFirstFrame) }
            if (playbackState == Player.STATE_ENDED) onEnded()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _uiState.update { it.copy(isPlaying = isPlaying) }
            // Playing again hides the pause overlay and cancels any pending timer for it.
            if (isPlaying) cancelPauseOverlay()
            // A start is sent once per video, and again after each pause, which clears
            // scrobbledVideoId. fromStart lets a start at position 0 still produce progress.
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
                // The display aspect ratio, counting non-square pixels: 1920 × 1080 with ratio 1
                // gives 1.78, and 1440 × 1080 with ratio 4/3 gives the same. Zero sizes are
                // ignored.
                _uiState.update { it.copy(videoAspectRatio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height) }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // Falls back to the error code name when there is no message. Clearing isLoading lets
            // the error show instead of the spinner.
            _uiState.update { it.copy(error = error.message ?: error.errorCodeName, isLoading = false) }
        }

        override fun onCues(cueGroup: CueGroup) {
            latestCues = cueGroup.cues
            handleBuiltInCueGroupUpdate()
        }

        override fun onTracksChanged(tracks: Tracks) {
            // Each track change refreshes the subtitle list, may pick a preferred subtitle once,
            // and may start display matching once per stream URL.
            _uiState.update { it.copy(subtitleTracks = subtitleTracks(tracks)) }
            tryAutoSelectPreferredSubtitleFromAvailableTracks()
            matchFrameRate(tracks)
        }
    }

    /** Loads the title's meta (its name, and a series' episodes) and follows its episode progress. */
    internal fun start() {
        // Meta loads in the background. Addon subtitles start loading now, but wait for the
        // settings inside the job. Episode progress is followed only when a season was given.
        scope.launch { loadMeta() }
        loadAddonSubtitles()
        if (currentSeason != null) {
            scope.launch { watchProgressRepository.getAllEpisodeProgress(contentId).collect { applyEpisodeWatchProgress(it) } }
        }
    }

    private suspend fun loadMeta() {
        // Waits for the first result that LoadEpisodesResultNotLoading accepts; the Loading branch
        // below then does nothing.
        when (val result = metaRepository.getMetaFromAllAddons(contentType, contentId).first(LoadEpisodesResultNotLoading)) {
            is NetworkResult.Success -> {
                val loaded = result.data
                meta = loaded
                // A releaseInfo that is short or not numeric leaves year null.
                year = loaded.releaseInfo?.take(4)?.toIntOrNull()
                // Only videos with both a season and an episode are kept. Their sorted order
                // decides which one counts as the next episode.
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
        // Completing an already completed deferred changes nothing, so repeated calls have no
        // further effect.
        settingsApplied.complete(Unit)
    }

    internal fun attachSurface(view: SurfaceView) {
        surfaceView = view
        // The surface may arrive before or after the player. It is stored here, and
        // initializePlayer applies it when ExoPlayer is built.
        player?.setVideoSurfaceView(view)
    }

    /**
     * Builds the player the settings choose and plays [url] from where it was left, once the
     * settings apply; with the addons' subtitles when they are to come first.
     */
    internal fun initializePlayer(url: String, headers: Map<String, String>) {
        scope.launch {
            // A call made before onSettingsApplied suspends here until the settings arrive.
            settingsApplied.await()
            val settings = playerSettingsDataStore.playerSettings.first()
            // A per-stream playerChoice takes precedence over the settings' player preference.
            if ((playerChoice ?: settings.playerPreference) == PlayerPreference.LIBMPV) {
                val session = ValvorioMpvSession(scope, ValvorioMpvConfig.fromPlayerSettings(settings)).also { mpvSession = it }
                scope.launch {
                    // The state before each emission, so followMpv sees transitions rather than
                    // plain levels.
                    var previous = session.playbackState.value
                    session.playbackState.collect { mpv ->
                        _uiState.update {
                            it.copy(
                                isPlaying = mpv.isPlaying, isBuffering = mpv.isBuffering, isLoading = it.loadingOverlayEnabled && mpv.isBuffering,
                                positionMs = mpv.currentPositionMs, durationMs = mpv.durationMs, error = mpv.errorMessage,
                            )
                        }
                        followMpv(previous, mpv).also { previous = mpv }
                    }
                }
                // libmpv resumes from the saved position just as ExoPlayer does; the launch
                // returns, so no ExoPlayer is built in this branch.
                session.load(url, headers, resumePosition())
                return@launch
            }
            val buffers = settings.bufferSettings
            // A target buffer of 50 MB becomes 52,428,800 bytes. A value of 0 or less passes
            // C.LENGTH_UNSET, which leaves the size to the load control's default.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(buffers.minBufferMs, buffers.maxBufferMs, buffers.bufferForPlaybackMs, buffers.bufferForPlaybackAfterRebufferMs)
                .setTargetBufferBytes(if (buffers.targetBufferSizeMb > 0) (buffers.targetBufferSizeMb * MB).toInt() else C.LENGTH_UNSET)
                .setBackBuffer(buffers.backBufferDurationMs, buffers.retainBackBufferFromKeyframe)
                .build()
            // Tunneling follows the setting for the whole life of this player.
            val trackSelector = DefaultTrackSelector(context).apply { setParameters(buildUponParameters().setTunnelingEnabled(settings.tunnelingEnabled)) }
            // The decoder priority is the extension renderer mode: 0 off, 1 on, 2 preferred.
            val exo = ExoPlayer.Builder(context, DefaultRenderersFactory(context).setExtensionRendererMode(settings.decoderPriority))
                .setTrackSelector(trackSelector).setLoadControl(loadControl).build()
            player = exo
            // The listener is attached before prepare, so it hears the first state and track
            // events.
            exo.addListener(listener)
            exo.skipSilenceEnabled = settings.skipSilenceEnabled
            // The audio languages up to "default", which leaves the choice to the stream's own default track.
            val audioLanguages = listOfNotNull(settings.preferredAudioLanguage, settings.secondaryPreferredAudioLanguage)
                .takeWhile { it != "default" }.map { if (it == "device") Locale.getDefault().language else it }.distinct()
            // Examples: ("en", "default") gives ["en"]; ("default", "en") gives no language;
            // "device" becomes the device's language.
            exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
                .setPreferredAudioLanguages(*audioLanguages.toTypedArray())
                .setPreferredTextLanguages(*preferredTextLanguages.toTypedArray()).build()
            // Applies a surface that arrived before the player existed.
            surfaceView?.let(exo::setVideoSurfaceView)
            // Unless fast startup is chosen, the first source waits for the addon subtitles so
            // they are part of it from the start.
            if (settings.addonSubtitleStartupMode != AddonSubtitleStartupMode.FAST_STARTUP) subtitleLoadJob?.join()
            // Read before the source is built: subtitles that arrive meanwhile are then in it.
            val position = resumePosition()
            // resumePosition is 0 for an unstarted or finished title, or when the saved progress
            // belongs to another video.
            exo.setMediaSource(mediaSourceFactory.createMediaSource(url, headers), position)
            exo.prepare()
            exo.play()
        }
        // The tick loop runs for either player until the page's scope ends; tick returns at once
        // while neither player exists.
        scope.launch {
            while (true) {
                delay(TICK_MS)
                tick()
            }
        }
    }

    /** libmpv's changes reach the page as ExoPlayer's do, through the same listener. */
    private fun followMpv(previous: ValvorioMpvPlaybackState, now: ValvorioMpvPlaybackState) {
        // Each transition is forwarded only on its rising edge, so one libmpv change causes one
        // listener call.
        if (now.isReady && !previous.isReady) listener.onRenderedFirstFrame()
        if (now.isPlaying != previous.isPlaying) listener.onIsPlayingChanged(now.isPlaying)
        if (now.playbackEnded && !previous.playbackEnded) listener.onPlaybackStateChanged(Player.STATE_ENDED)
        if (now.subtitleTracks != previous.subtitleTracks) _uiState.update { it.copy(subtitleTracks = now.subtitleTracks) }
    }

    /** Where the player in use is: ExoPlayer's playback in libmpv's terms, or libmpv's own, read now. */
    private fun playbackNow(): ValvorioMpvPlaybackState? = player?.let { exo ->
        ValvorioMpvPlaybackState(
            isPlaying = exo.isPlaying, playbackEnded = exo.playbackState == Player.STATE_ENDED, currentPositionMs = exo.currentPosition,
            durationMs = exo.duration.takeIf { it != C.TIME_UNSET } ?: 0L,
        )
    } ?: mpvSession?.run { updatePosition(); playbackState.value }

    /** Where the current movie or episode was left, if it was started and not finished. */
    private suspend fun resumePosition(): Long {
        val season = currentSeason
        val episode = currentEpisode
        val saved = if (season != null && episode != null) {
            watchProgressRepository.getEpisodeProgress(contentId, season, episode).first()
        } else {
            watchProgressRepository.getProgress(contentId).first()
        }
        // Progress that is finished, or that was saved for a different video under the same key,
        // resumes from 0.
        return saved?.takeIf { it.isInProgress() && it.videoId == videoId }?.position ?: 0L
    }

    private suspend fun tick() {
        // Before either player exists there is nothing to publish.
        val now = playbackNow() ?: return
        val position = now.currentPositionMs
        val duration = now.durationMs
        _uiState.update { it.copy(positionMs = position, durationMs = duration) }
        updateSkipPrompt(position)
        // In percentage mode at 99%, a 3,000,000 ms episode triggers at 2,970,000 ms. An unknown
        // duration of 0 never triggers here.
        if (duration > 0 && !nextEpisodeTriggered && position >= nextEpisodeThresholdMs(duration)) {
            nextEpisodeTriggered = true
            onNextEpisodeThreshold()
        }
        // Saves while playing, after every 10 s of position change. A seek of 10 s or more in
        // either direction saves on the next tick.
        if (now.isPlaying && kotlin.math.abs(position - lastSavedPositionMs) >= SAVE_EVERY_MS) saveProgress()
        val exo = player ?: return
        // Every 10th tick, that is every 5 s, and only with ExoPlayer.
        if (bufferLogsEnabled && ++ticks % BUFFER_LOG_EVERY_TICKS == 0L) logBuffer(exo)
    }

    fun togglePlayPause() {
        // With neither a player nor a session the toggle does nothing. ExoPlayer is judged by
        // playWhenReady and libmpv by isPlaying.
        if (player?.playWhenReady ?: mpvSession?.playbackState?.value?.isPlaying ?: return) {
            pauseAndSave()
            // The pause overlay is scheduled only once a frame has been shown.
            if (_uiState.value.pauseOverlayEnabled && hasRenderedFirstFrame) schedulePauseOverlay()
        } else {
            userPausedManually = false
            cancelPauseOverlay()
            player?.play()
            mpvSession?.setPaused(false)
        }
    }

    fun pauseAndSave() {
        // Read before pausing, so pausing a player that is already paused does not save or
        // scrobble again.
        val playing = player?.playWhenReady ?: mpvSession?.playbackState?.value?.isPlaying
        mpvSession?.setPaused(true)
        if (playing != true) return
        player?.pause()
        userPausedManually = true
        // Cleared so the next play sends a fresh Trakt start.
        scrobbledVideoId = null
        scope.launch {
            saveProgress()
            currentProgress()?.let { traktScrobbleService.scrobblePause(it) }
        }
    }

    fun seekBy(deltaMs: Long) {
        // Both players are seeked if present; ExoPlayer's target is kept at 0 or more.
        mpvSession?.let { it.seekTo(it.playbackState.value.currentPositionMs + deltaMs) }
        val exo = player ?: return
        exo.seekTo((exo.currentPosition + deltaMs).coerceAtLeast(0))
    }

    internal fun schedulePauseOverlay() {
        // One timer at a time: a new pause restarts the 5 s wait.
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
        val now = playbackNow() ?: return null
        // Null until the duration is known.
        val duration = now.durationMs.takeIf { it > 0 } ?: return null
        // At the end the full duration counts, so the saved progress reads as finished.
        val position = if (now.playbackEnded) duration else now.currentPositionMs
        // Position 0 gives nothing unless fromStart is set, so a player that has not moved does
        // not overwrite saved progress.
        if (position <= 0 && !fromStart) return null
        val state = _uiState.value
        return WatchProgress(
            contentId, meta?.name ?: state.title, meta?.poster, meta?.background, videoId, currentSeason, currentEpisode,
            state.episodeTitle, position, duration, System.currentTimeMillis(),
        )
    }

    private suspend fun saveProgress() {
        val progress = currentProgress() ?: return
        // Recorded before the write, so the tick's 10 s spacing counts from this save.
        lastSavedPositionMs = progress.position
        watchProgressRepository.saveProgress(progress)
    }

    /** The page is left: the progress is saved, on a scope that outlives the page, and the player let go. */
    @kotlin.OptIn(DelicateCoroutinesApi::class)
    internal fun release() {
        // Read first: once the player is released and set to null, playbackNow has nothing left to
        // read.
        val progress = currentProgress()
        player?.release()
        player = null
        mpvSession?.release()
        // Restored as frame-rate matching asks, or, with only Match resolution on, always.
        val frameRateMode = _uiState.value.frameRateMatchingMode
        // Restored in START_STOP mode, or with frame-rate matching off when Match resolution alone
        // changed the mode.
        if (frameRateMode == FrameRateMatchingMode.START_STOP || (frameRateMode == FrameRateMatchingMode.OFF && resolutionMatchingEnabled)) {
            displayModeToRestore?.let { id -> currentHostActivity()?.let { FrameRateUtils.setPreferredDisplayMode(it, id) } }
        }
        if (progress != null) {
            // GlobalScope lets the save and the Trakt stop finish after the page's scope has been
            // cancelled.
            GlobalScope.launch {
                watchProgressRepository.saveProgress(progress)
                if (scrobbledVideoId != null) traktScrobbleService.scrobbleStop(progress)
            }
        }
    }

    private fun onEnded() {
        scope.launch {
            saveProgress()
            // A stop is sent only when a start was sent for this video.
            currentProgress()?.takeIf { scrobbledVideoId != null }?.let { traktScrobbleService.scrobbleStop(it) }
            scrobbledVideoId = null
        }
        // Reaching the end counts as the threshold when tick has not triggered it, for instance
        // while the duration was 0.
        if (!nextEpisodeTriggered) {
            nextEpisodeTriggered = true
            onNextEpisodeThreshold()
        }
    }

    // Subtitles

    /** The text tracks to pick first: the preferred language, then the second one. */
    internal fun applySubtitlePreferences(preferredLanguage: String, secondaryLanguage: String?) {
        // ("device", "en") on a device set to English gives ["en"] after distinct. ("default",
        // null) gives an empty list, so no text language is preferred.
        val languages = listOfNotNull(preferredLanguage, secondaryLanguage).mapNotNull { code ->
            when (code) {
                "device" -> Locale.getDefault().language
                "default", "" -> null
                else -> code
            }
        }.distinct()
        // AI subtitles translate into the first language.
        if (languages.firstOrNull() != preferredTextLanguages.firstOrNull()) aiTranslations.clear()
        preferredTextLanguages = languages
        // Applied at once to a running ExoPlayer; a player built later reads
        // preferredTextLanguages itself.
        player?.let {
            it.trackSelectionParameters = it.trackSelectionParameters.buildUpon()
                .setPreferredTextLanguages(*preferredTextLanguages.toTypedArray()).build()
        }
    }

    /** Selects, once, the first text track in a preferred language among the stream's. */
    internal fun tryAutoSelectPreferredSubtitleFromAvailableTracks() {
        val exo = player ?: return
        // While set, any earlier choice, automatic or the user's, blocks further automatic picks.
        if (autoSubtitleSelected) return
        val groups = exo.currentTracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
        // Language order wins over group order: every group is searched for the first preferred
        // language before the second is tried. Codes are normalized on both sides before
        // comparing.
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

    /**
     * Asks the addons for the subtitles of what plays now. They join the stream's own tracks (only
     * those in the preferred languages when the settings say so), at once when it already plays.
     */
    private fun loadAddonSubtitles() {
        // Cleared first, so a source built for a new episode cannot carry the previous one's
        // subtitles.
        mediaSourceFactory.subtitles = emptyList()
        subtitleLoadJob?.cancel()
        subtitleLoadJob = scope.launch {
            settingsApplied.await()
            // In PREFERRED_ONLY mode, only subtitles whose normalized language is among the
            // preferred ones are kept.
            val preferredOnly = playerSettingsDataStore.playerSettings.first().addonSubtitleStartupMode == AddonSubtitleStartupMode.PREFERRED_ONLY
            val wanted = preferredTextLanguages.map { Util.normalizeLanguageCode(it) }
            mediaSourceFactory.subtitles = subtitleRepository.getSubtitles(contentType, videoId)
                .filter { !preferredOnly || Util.normalizeLanguageCode(it.lang) in wanted }
                .map {
                    // The format comes from the URL path without its query: ".vtt" means WebVTT,
                    // and anything else is treated as SubRip.
                    MediaItem.SubtitleConfiguration.Builder(Uri.parse(it.url)).setId(it.id).setLanguage(it.lang).setLabel(it.addonName)
                        .setMimeType(if (it.url.substringBefore('?').endsWith(".vtt")) MimeTypes.TEXT_VTT else MimeTypes.APPLICATION_SUBRIP).build()
                }
            val exo = player ?: return@launch
            // A loaded player gets a rebuilt source at its current position, so the new subtitles
            // appear. Before that, initializePlayer's own source picks them up.
            if (mediaSourceFactory.subtitles.isNotEmpty() && exo.currentMediaItem != null) {
                exo.setMediaSource(mediaSourceFactory.createMediaSource(currentStreamUrl, currentHeaders), exo.currentPosition)
                exo.prepare()
            }
        }
    }

    /** The text tracks to choose from: the stream's own and the addons'. */
    private fun subtitleTracks(tracks: Tracks): List<TrackInfo> = tracks.groups.flatMapIndexed { groupIndex, group ->
        if (group.type != C.TRACK_TYPE_TEXT) return@flatMapIndexed emptyList()
        (0 until group.length).map { index ->
            val format = group.getTrackFormat(index)
            // Language names are shown in the device locale's language; a blank name is dropped.
            val language = format.language?.let { Locale.forLanguageTag(it).displayLanguage }?.takeIf { it.isNotBlank() }
            // The display name joins the language name and the track's own label, as in "English ·
            // Forced". With neither, it is the track's 1-based index, such as "2".
            TrackInfo(groupIndex, index, listOfNotNull(language, format.label).joinToString(" · ").ifEmpty { "${index + 1}" }, format.language, group.isTrackSelected(index))
        }
    }

    /**
     * Opening any one panel closes the other two.
     */
    fun showSubtitlesPanel(show: Boolean) = _uiState.update { it.copy(showSubtitlesPanel = show, showSourcesPanel = false, showEpisodesPanel = false) }

    /** Plays the chosen text track, or none; the choice holds against the preferred languages. */
    fun selectSubtitleTrack(track: TrackInfo?) {
        // libmpv gets the track index, or null to turn subtitles off.
        mpvSession?.selectSubtitleTrack(track?.trackIndex)
        val exo = player ?: return
        // Marks the choice so later track changes do not replace it with an automatic pick.
        autoSubtitleSelected = true
        // Choosing none disables text tracks. Choosing one re-enables them and overrides the text
        // type with that track.
        val parameters = exo.trackSelectionParameters.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, track == null)
        track?.let { parameters.setOverrideForType(TrackSelectionOverride(exo.currentTracks.groups[it.groupIndex].mediaTrackGroup, it.trackIndex)) }
        exo.trackSelectionParameters = parameters.build()
    }

    /** Shows the subtitles as they change: their lines, or while AI subtitles are on, Gemini's translation of them. */
    internal fun handleBuiltInCueGroupUpdate() {
        val lines = latestCues.mapNotNull { it.text?.toString() }
        val ai = _uiState.value.aiSubtitlesEnabled
        // With AI on, each line shows its cached translation if there is one, else the original.
        // An all-blank result becomes null.
        _uiState.update { state -> state.copy(subtitleText = lines.joinToString("\n") { if (ai) aiTranslations[it] ?: it else it }.ifBlank { null }) }
        // With AI off the method stops here, after showing the plain lines.
        val untranslated = if (ai) lines.filter { it !in aiTranslations } else return
        if (untranslated.isEmpty()) return
        // A new cue group cancels the translation still running for the previous one.
        aiSubtitleTranslationJob?.cancel()
        aiSubtitleTranslationJob = scope.launch {
            try {
                val target = preferredTextLanguages.firstOrNull() ?: Locale.getDefault().language
                // Each untranslated line is paired with the translation at the same index and
                // added to the cache.
                aiTranslations += untranslated.zip(geminiSubtitleTranslationService.translate(geminiApiKey, untranslated, target))
                _uiState.update { it.copy(aiSubtitleError = null) }
                // Shows the current cues again with the updated cache; lines now cached are not
                // sent a second time.
                handleBuiltInCueGroupUpdate()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.update { it.copy(aiSubtitleError = e.message ?: e.javaClass.simpleName) }
            }
        }.also { job -> job.invokeOnCompletion { refreshBuiltInAiOverlayState() } }
        // Marks the overlay as translating right after the launch; the completion handler clears
        // the mark when the job ends for any reason.
        refreshBuiltInAiOverlayState()
    }

    /** AI subtitles on (while Gemini is set up) or off. */
    fun setAiSubtitlesEnabled(enabled: Boolean) {
        // Turning AI subtitles on without a configured translation service behaves the same as
        // turning them off.
        if (!enabled || !_uiState.value.isAiTranslationConfigured) return disableAiSubtitles()
        _uiState.update { it.copy(aiSubtitlesEnabled = true) }
        handleBuiltInCueGroupUpdate()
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

    // Frame rate

    /**
     * With frame-rate matching on, the rate the video track states applies at once for each new
     * stream, and a probe of the stream's sample times may correct it; the host activity's
     * display then switches to the closest refresh rate. With Match resolution on, the display
     * takes the size nearest the video's too, at once when frame-rate matching is off.
     */
    private fun matchFrameRate(tracks: Tracks) {
        val url = currentStreamUrl
        val headers = currentHeaders
        val frameRateOff = _uiState.value.frameRateMatchingMode == FrameRateMatchingMode.OFF
        // Nothing to do when both kinds of matching are off, or when this URL has already been
        // handled.
        if ((frameRateOff && !resolutionMatchingEnabled) || frameRateProbedUrl == url) return
        // Only the first track of the first video group is examined.
        val video = tracks.groups.firstOrNull { it.type == C.TRACK_TYPE_VIDEO }?.getTrackFormat(0) ?: return
        frameRateProbedUrl = url
        // With Match resolution alone, 0 fps keeps the refresh rate, and the switch happens at
        // once without a probe.
        if (frameRateOff) return switchDisplayMode(0f, video)
        val token = ++frameRateProbeToken
        // A known track rate is shown straight away; the probe may replace it later.
        if (video.frameRate > 0) {
            _uiState.update { it.copy(detectedFrameRate = video.frameRate, frameRateSource = FrameRateSource.TRACK, videoStreamFrameRateNormalized = FrameRateUtils.snap(video.frameRate)) }
        }
        frameRateProbeJob?.cancel()
        frameRateProbeJob = scope.launch {
            markFrameRateProbeInProgressIfCurrent(token)
            // The probe runs on the IO dispatcher; any exception becomes null, which leaves the
            // track's rate in place.
            val detection = withContext(Dispatchers.IO) { runCatching { FrameRateUtils.probe(context, url, headers) }.getOrNull() }
            detection?.let { applyDetectedFrameRateIfCurrent(token, allowAmbiguousTrackOverride = true, it) }
            clearFrameRateProbeIfCurrent(token)
            val fps = frameRateProbeStateSnapshot().videoStreamFrameRateNormalized
            // When a newer probe has started, or no usable rate is known, this probe switches
            // nothing.
            if (token != frameRateProbeToken || fps <= 0f) return@launch
            switchDisplayMode(fps, video)
        }
    }

    /**
     * Switches the host activity's display to the refresh rate closest to [fps] (0 keeps the
     * rate), at the size nearest [video]'s with Match resolution on; the mode it had is kept to restore.
     */
    private fun switchDisplayMode(fps: Float, video: Format) {
        val activity = currentHostActivity() ?: return
        // Only the first switch records the mode, so release returns the display to the mode it
        // had before matching began.
        if (displayModeToRestore == null) displayModeToRestore = activity.window.attributes.preferredDisplayModeId
        val size = if (resolutionMatchingEnabled) video.width to video.height else 0 to 0
        // displayRefreshRate changes only when FrameRateUtils returns a rate.
        FrameRateUtils.switchDisplayMode(activity, fps, size.first, size.second)?.let { rate -> _uiState.update { it.copy(displayRefreshRate = rate) } }
    }

    // Skip intro

    internal fun fetchSkipIntervals(contentId: String, season: Int?, episode: Int?) {
        skipFetchJob?.cancel()
        // Set before the fetch completes, as contentId:season:episode, for example "abc:1:2", or
        // "abc:null:null" for a movie.
        skipIntroFetchedKey = "$contentId:$season:$episode"
        skipFetchJob = scope.launch {
            skipIntervals = skipIntroRepository.getSkipIntervals(contentId, season, episode)
            // Applies the new intervals at once rather than waiting for the next tick.
            updateSkipPrompt(playbackNow()?.currentPositionMs ?: 0)
        }
    }

    /** The interval the position is in becomes the skip prompt; a new one shows even after a dismissal. */
    private fun updateSkipPrompt(positionMs: Long) {
        // Intervals are half-open, so a position equal to endMs is outside. When intervals
        // overlap, the first in the list wins.
        val active = if (skipIntroEnabled) skipIntervals.firstOrNull { positionMs >= it.startMs && positionMs < it.endMs } else null
        _uiState.update {
            // An unchanged interval leaves the state untouched. Entering a new interval clears the
            // dismissal, so each interval can prompt again. Leaving an interval keeps the
            // dismissal as it was.
            if (active == it.activeSkipInterval) it else it.copy(activeSkipInterval = active, skipIntervalDismissed = if (active != null) false else it.skipIntervalDismissed)
        }
    }

    fun skipActiveInterval() {
        val interval = _uiState.value.activeSkipInterval ?: return
        // Seeks to the interval's end; clearing the interval at once hides the prompt before the
        // next tick.
        player?.seekTo(interval.endMs)
        mpvSession?.seekTo(interval.endMs)
        _uiState.update { it.copy(activeSkipInterval = null) }
    }

    fun dismissSkipInterval() = _uiState.update { it.copy(skipIntervalDismissed = true) }

    // The other streams of this item

    internal fun buildSourceStreamRequestContext(type: String, season: Int?, episode: Int?) = StreamRequestContext(type, season, episode, year)

    internal fun logSourcePresentationDiagnostics(tag: String, organized: OrganizedStreams) {
        if (streamDiagnosticsEnabled) {
            // Logged only while stream diagnostics are on.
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
            // Example: chips A (LOADING) and B (LOADING), answered A and C, errors {C}. A becomes
            // SUCCESS, B stays LOADING and C is ERROR. The old chips keep their order and new
            // answerers follow.
            SourceChip(name, status)
        }

    fun showSourcesPanel(show: Boolean) {
        _uiState.update { it.copy(showSourcesPanel = show, showEpisodesPanel = false) }
        // Sources load the first time the panel opens. They are not loaded again while they exist
        // or while a load is running.
        if (show && _uiState.value.sourceStreams.isEmpty() && sourceLoadJob?.isActive != true) loadSourceStreams()
    }

    /** Loads the other streams of what plays now, from every addon that offers them. */
    fun loadSourceStreams() {
        sourceLoadJob?.cancel()
        sourceLoadJob = scope.launch {
            // The feature flags are read from the settings at each load.
            sourceStreamFeatureFlags = playerSettingsDataStore.playerSettings.first().toStreamFeatureFlags()
            val installed = addonRepository.getInstalledAddons().first()
            // Only addons that offer a stream resource for this type and video get a chip, each
            // starting as LOADING.
            val asked = installed.filter { it.offersResource("stream", contentType, videoId) }.map { it.displayName }
            sourceAddonErrors = emptySet()
            _uiState.update {
                it.copy(sourceChips = asked.map { name -> SourceChip(name, SourceChipStatus.LOADING) }, sourceStreamsError = null, isLoadingSourceStreams = true)
            }
            // Errors are recorded before the collector sees each result, so sourceAddonErrors is
            // current when the collector handles that result.
            streamRepository.getStreamsFromAllAddons(contentType, videoId)
                .onEach { result ->
                    if (result is NetworkResult.Success) sourceAddonErrors = result.data.filter { it.error != null }.map { it.addonName }.toSet()
                }
                .collect(SourceStreamsCollector(installed.map { it.displayName }, this@PlayerRuntimeController, contentType, currentSeason, currentEpisode))
        }
    }

    /** Lists one addon's streams, or every addon's for null. */
    fun selectSourceAddonFilter(addonName: String?) {
        // A null addon is passed to the filter as the empty string.
        val organized = _uiState.value.filterSourceStreamsOrganizedStreams(addonName.orEmpty(), this)
        _uiState.update {
            it.copy(sourceSelectedAddonFilter = organized.selectedAddonFilter, sourceDisplayItems = organized.items, sourceStreamItems = organized.items.map { item -> item.stream })
        }
    }

    /** Plays another stream of the same item, from the same position. */
    fun playSource(stream: Stream) {
        val exo = player
        // Without a playback position there is nothing to switch from, and the stream stays
        // unchanged.
        val position = playbackNow()?.currentPositionMs ?: return
        currentStream = stream
        _uiState.update { it.copy(streamAddonName = stream.addonName, currentStreamUrl = stream.url, showSourcesPanel = false, error = null) }
        scope.launch {
            // The link is cached under type:videoId, the key findNextEpisodeStream reads when it
            // reuses links.
            streamLinkCacheDataStore.saveLink("$contentType:$videoId", stream)
            mpvSession?.load(currentStreamUrl, currentHeaders, position)
            // Each player that is present is reloaded at the position read before the switch.
            exo?.setMediaSource(switchToSourceStreamMediaSource(currentStreamUrl, currentHeaders), position)
            exo?.prepare()
            exo?.play()
        }
    }

    // Episodes

    fun showEpisodesPanel(show: Boolean) {
        // Opening or closing the panel always returns it to the episode list.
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
            // The installed addons' display order, passed to the collector.
            val installedAddonOrder = addonRepository.getInstalledAddons().first().map { it.displayName }
            streamRepository.getStreamsFromAllAddons(contentType, video.id)
                .collect(EpisodeStreamsCollector(installedAddonOrder, _uiState.value.episodeSelectedAddonFilter, this@PlayerRuntimeController))
        }
    }

    fun closeEpisodeStreams() = _uiState.update { it.copy(selectedEpisode = null) }

    fun selectEpisodeAddonFilter(addonName: String?) = _uiState.update {
        // A null addon shows the streams of every addon.
        it.copy(episodeSelectedAddonFilter = addonName, episodeStreamItems = it.episodeStreams.filter { stream -> addonName == null || stream.addonName == addonName })
    }

    fun playEpisodeStream(video: Video, stream: Stream) {
        scope.launch { playEpisode(video, stream) }
    }

    /** Moves on to another episode: the progress on this one is saved first. */
    private suspend fun playEpisode(video: Video, stream: Stream) {
        val exo = player
        if (exo == null && mpvSession == null) return
        // Saved while videoId still names the old episode, so the progress is stored for it.
        saveProgress()
        videoId = video.id
        currentSeason = video.season
        currentEpisode = video.episode
        currentStream = stream
        // Held until the new episode is loaded: the old one plays on past its threshold meanwhile.
        nextEpisodeTriggered = true
        // The periodic save spacing restarts from the new episode's start.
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
        // Subtitles are cleared and requested again for the new videoId.
        loadAddonSubtitles()
        // Read before the source is built, as on the first start: subtitles that arrive meanwhile are then in it.
        val position = resumePosition()
        mpvSession?.load(currentStreamUrl, currentHeaders, position)
        exo?.setMediaSource(switchToEpisodeStreamMediaSource(currentStreamUrl, currentHeaders), position)
        exo?.prepare()
        exo?.play()
        // Only from here may the threshold fire again, now for the new episode.
        nextEpisodeTriggered = false
        if (skipIntroEnabled) fetchSkipIntervals(contentId, currentSeason, currentEpisode)
    }

    // The next episode

    internal fun nextEpisodeThresholdMs(durationMs: Long): Long = when (nextEpisodeThresholdModeSetting) {
        NextEpisodeThresholdMode.PERCENTAGE -> (durationMs * nextEpisodeThresholdPercentSetting / 100).toLong()
        // Two minutes before the end of a 3,000,000 ms episode gives 2,880,000 ms. An episode
        // shorter than the margin gets a negative threshold, which the first tick with a known
        // duration reaches.
        NextEpisodeThresholdMode.MINUTES_BEFORE_END -> durationMs - (nextEpisodeThresholdMinutesBeforeEndSetting * 60_000).toLong()
    }

    /** At the threshold the next episode is offered, and played at once when auto-play says so. */
    private fun onNextEpisodeThreshold() {
        val episodes = _uiState.value.episodes
        // The next episode follows the current one in the sorted list. Nothing happens when the
        // current episode is not listed or is the last.
        val next = episodes.getOrNull(episodes.indexOfFirst { it.id == videoId }.takeIf { it >= 0 }?.plus(1) ?: return) ?: return
        // The first ten characters are read as an ISO date. A missing or unparsable date counts as
        // aired; only a date after today counts as not aired.
        val aired = next.released?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }?.isAfter(LocalDate.now()) != true
        _uiState.update { it.copy(nextEpisode = next, nextEpisodeStatus = if (aired) NextEpisodeStatus.READY else NextEpisodeStatus.NOT_AIRED) }
        if (aired && streamAutoPlayNextEpisodeEnabledSetting) playNextEpisode()
    }

    /** Plays the next episode with the stream auto-play picks; with none picked, its streams are listed. */
    fun playNextEpisode() {
        val next = _uiState.value.nextEpisode ?: return
        // Starts only from READY, so a NOT_AIRED episode or a search already running is not
        // started again.
        if (_uiState.value.nextEpisodeStatus != NextEpisodeStatus.READY) return
        _uiState.update { it.copy(nextEpisodeStatus = NextEpisodeStatus.FINDING_SOURCE) }
        scope.launch {
            val stream = findNextEpisodeStream(next)
            if (stream != null) {
                playEpisode(next, stream)
            } else {
                _uiState.update { it.copy(nextEpisodeStatus = NextEpisodeStatus.READY) }
                // When no stream is found, READY is restored and the episode's streams open for a
                // manual choice.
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
            // A cached link still valid within the configured hours is used without asking any
            // addon.
            streamLinkCacheDataStore.getValidLink("$contentType:${next.id}", settings.streamReuseLastLinkCacheHours)?.let { return it }
        }
        val installedAddonOrder = addonRepository.getInstalledAddons().first().map { it.displayName }
        val selected = Ref.ObjectRef<Stream?>()
        // MANUAL auto-play falls back to FIRST_STREAM for the next episode.
        val mode = streamAutoPlayModeSetting.takeIf { it != StreamAutoPlayMode.MANUAL } ?: StreamAutoPlayMode.FIRST_STREAM
        val terminal = NextEpisodeTerminalResult(
            installedAddonOrder, selected, mode, settings.streamAutoPlayRegex, settings.streamAutoPlaySource,
            settings.streamAutoPlaySelectedAddons, settings, this,
        )
        // firstOrNull stops collecting at the first result the terminal accepts. The pick is read
        // from selected, which stays null when no result is accepted.
        streamRepository.getStreamsFromAllAddons(contentType, next.id).firstOrNull { terminal(it) }
        return selected.element
    }

    private fun logBuffer(exo: ExoPlayer) {
        val runtime = Runtime.getRuntime()
        // bufAhead is whole seconds of buffer ahead of the position; memory is reported in MB.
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
        /**
         * The tick period; with BUFFER_LOG_EVERY_TICKS at 10 it puts the buffer log at every 5 s.
         */
        const val TICK_MS = 500L
        const val SAVE_EVERY_MS = 10_000L
        const val BUFFER_LOG_EVERY_TICKS = 10L
        const val PAUSE_OVERLAY_DELAY_MS = 5_000L
        const val MB = 1024L * 1024L
    }
}

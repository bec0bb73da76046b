package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.core.stream.OrganizedStreamItem
import com.valvorio.tv.data.local.FrameRateMatchingMode
import com.valvorio.tv.data.local.SubtitleOrganizationMode
import com.valvorio.tv.data.local.SubtitleStyleSettings
import com.valvorio.tv.data.repository.SkipInterval
import com.valvorio.tv.domain.model.Stream
import com.valvorio.tv.domain.model.Video
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.ui.components.SourceChip

/** Where a detected frame rate came from: the video track's format, or a probe of the stream. */
enum class FrameRateSource { TRACK, PROBE }

/** What the next-episode prompt says while it shows. */
enum class NextEpisodeStatus { READY, FINDING_SOURCE, NOT_AIRED }

/**
 * The player page: what plays (title, episode, the stream's addon), where it stands, the
 * overlays the player settings allow, the sources and episodes panels with their streams, the
 * next-episode prompt, the skip prompt, the subtitle shown and the frame-rate and AI subtitle
 * state.
 */
data class PlayerUiState(
    val title: String = "",
    val description: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val episodeTitle: String? = null,
    val streamAddonName: String? = null,
    val currentStreamUrl: String? = null,
    val videoAspectRatio: Float = 16f / 9f,
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = true,
    val isLoading: Boolean = true,
    val error: String? = null,
    val subtitleText: String? = null,
    // Subtitles panel: the text tracks, the stream's own and the addons'
    val showSubtitlesPanel: Boolean = false,
    val subtitleTracks: List<TrackInfo> = emptyList(),
    // Settings
    val subtitleStyle: SubtitleStyleSettings? = null,
    val subtitleOrganizationMode: SubtitleOrganizationMode = SubtitleOrganizationMode.BY_LANGUAGE,
    val loadingOverlayEnabled: Boolean = true,
    val pauseOverlayEnabled: Boolean = true,
    val osdClockEnabled: Boolean = true,
    val showPauseOverlay: Boolean = false,
    // Frame rate
    val detectedFrameRate: Float = 0f,
    val frameRateSource: FrameRateSource? = null,
    val videoStreamFrameRateNormalized: Float = 0f,
    val frameRateProbeInProgress: Boolean = false,
    val displayRefreshRate: Float = 0f,
    val frameRateMatchingMode: FrameRateMatchingMode = FrameRateMatchingMode.OFF,
    // Sources panel: every stream for this item, and the list as organized and filtered
    val showSourcesPanel: Boolean = false,
    val sourceStreams: List<Stream> = emptyList(),
    val sourceStreamItems: List<Stream> = emptyList(),
    val sourceDisplayItems: List<OrganizedStreamItem> = emptyList(),
    val sourceSelectedAddonFilter: String? = null,
    val sourceAvailableAddons: List<String> = emptyList(),
    val sourceChips: List<SourceChip> = emptyList(),
    val sourceShowAddonFilters: Boolean = false,
    val isLoadingSourceStreams: Boolean = false,
    val sourceStreamsError: String? = null,
    // Episodes panel: the series' episodes, and the chosen one's streams
    val showEpisodesPanel: Boolean = false,
    val episodes: List<Video> = emptyList(),
    val episodesError: String? = null,
    val selectedEpisode: Video? = null,
    val episodeStreams: List<Stream> = emptyList(),
    val episodeStreamItems: List<Stream> = emptyList(),
    val episodeSelectedAddonFilter: String? = null,
    val episodeAvailableAddons: List<String> = emptyList(),
    val isLoadingEpisodeStreams: Boolean = false,
    val episodeStreamsError: String? = null,
    val blurUnwatchedEpisodes: Boolean = false,
    val episodeProgressMap: Map<Pair<Int, Int>, WatchProgress> = emptyMap(),
    val watchedEpisodes: Set<Pair<Int, Int>> = emptySet(),
    // Next episode
    val nextEpisode: Video? = null,
    val nextEpisodeStatus: NextEpisodeStatus? = null,
    // Skip intro
    val activeSkipInterval: SkipInterval? = null,
    val skipIntervalDismissed: Boolean = false,
    // AI subtitles
    val aiSubtitlesEnabled: Boolean = false,
    val isAiTranslationConfigured: Boolean = false,
    val isAiSubtitleTranslating: Boolean = false,
    val aiSubtitleError: String? = null,
)

/*
 * Drives the streams page through one MutableStateFlow of StreamScreenUiState, which every method
 * updates by copy. On creation it reads the player settings once and may replay the cached last
 * link or turn on the auto-play overlay. It then loads the meta and, after that, every addon's
 * streams. Each answer is organized, may pick a stream to auto-play, and refreshes the chips.
 * Playing goes through requestPlay, which by the player preference opens another app, asks through
 * the dialog, or sets playRequest for the screen, which reports back through onPlayRequestHandled.
 */
package com.valvorio.tv.ui.screens.stream

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.R
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.stream.StreamFeatureFlags
import com.valvorio.tv.core.stream.StreamRequestContext
import com.valvorio.tv.data.local.DebugSettingsDataStore
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettings
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.data.local.StreamAutoPlayMode
import com.valvorio.tv.data.local.StreamLinkCacheDataStore
import com.valvorio.tv.domain.model.AddonStreams
import com.valvorio.tv.domain.model.Stream
import com.valvorio.tv.domain.model.offersResource
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.StreamRepository
import com.valvorio.tv.ui.components.SourceChip
import com.valvorio.tv.ui.components.SourceChipStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The streams page of a movie or episode: the meta for its header and embedded streams, then
 * every addon's streams, organized by the player settings; auto-play, or the last link again,
 * once per page.
 */
@HiltViewModel
class StreamScreenViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val streamRepository: StreamRepository,
    private val addonRepository: AddonRepository,
    private val metaRepository: MetaRepository,
    private val playerSettingsDataStore: PlayerSettingsDataStore,
    private val streamLinkCacheDataStore: StreamLinkCacheDataStore,
    private val debugSettingsDataStore: DebugSettingsDataStore,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Internal and mutable, so code in the same module can update it; the screen reads only
     * uiState.
     */
    internal val _uiState = MutableStateFlow(StreamScreenUiState())
    val uiState: StateFlow<StreamScreenUiState> = _uiState.asStateFlow()

    /**
     * Missing arguments become empty strings rather than failing.
     */
    private val type: String = savedStateHandle[ARG_TYPE] ?: ""
    private val metaId: String = savedStateHandle[ARG_META_ID] ?: ""
    /**
     * streamScreenArgs always supplies a video id, so the meta id is only a fallback.
     */
    private val videoId: String = savedStateHandle[ARG_VIDEO_ID] ?: metaId
    private val season: Int? = savedStateHandle[ARG_SEASON]
    private val episode: Int? = savedStateHandle[ARG_EPISODE]
    /**
     * For example, type "movie" with videoId "x1" gives "movie:x1", so a cached link belongs to
     * one movie or one episode.
     */
    private val linkKey = "$type:$videoId"

    /** Set once the meta is in: the title's year, and the streams it embeds. */
    private var year: Int? = null
    /**
     * Appended to every successful stream answer in loadStreams. It stays null when the meta
     * failed or its video has no streams.
     */
    private var embeddedStreams: AddonStreams? = null
    /**
     * Null until init reads the settings; loadStreams does nothing before then.
     */
    private var playerSettings: PlayerSettings? = null
    private val playerPreference = PlayerPreferenceFlow(playerSettingsDataStore.playerSettings)

    /** The addons asked for streams, in the installed order. */
    private var streamAddons: List<String> = emptyList()
    /**
     * Kept so a retry can cancel the load still running before it starts its own.
     */
    private var loadJob: Job? = null

    /**
     * Decides whether the overlay shows. It is turned on at open for a non-manual mode, and off
     * once the list must show or a play request is handled.
     */
    internal var directAutoPlayFlowEnabledForSession = false
    internal var autoPlayHandledForSession = false
    /**
     * All flags are off until the loaded settings replace them.
     */
    internal var streamFeatureFlags = StreamFeatureFlags(false, false, false, false, false, false)
    internal var streamDiagnosticsEnabled = false

    init {
        // Follows the debug setting for the whole life of the view model.
        viewModelScope.launch {
            debugSettingsDataStore.streamDiagnosticsEnabled.collect { setStreamDiagnosticsEnabled(it) }
        }
        viewModelScope.launch {
            // The settings are read once, so changes made while the page is open don't reach the
            // flags or the organizing.
            val settings = playerSettingsDataStore.playerSettings.first()
            playerSettings = settings
            streamFeatureFlags = settings.toStreamFeatureFlags()
            val lastLink = if (settings.streamReuseLastLinkEnabled) {
                // Looked up only when reuse is on, with the configured cache hours; a null result
                // plays nothing from the cache.
                streamLinkCacheDataStore.getValidLink(linkKey, settings.streamReuseLastLinkCacheHours)
            } else {
                null
            }
            if (lastLink != null) {
                // The last link plays again: nothing is picked for this page.
                autoPlayHandledForSession = true
                // save = false because the link came from the cache. The streams still load below,
                // so the list is there when the user comes back.
                requestPlay(lastLink, save = false)
            } else if (settings.streamAutoPlayMode != StreamAutoPlayMode.MANUAL) {
                // Any mode but MANUAL shows the overlay with the finding message before any stream
                // arrives.
                directAutoPlayFlowEnabledForSession = true
                _uiState.update {
                    it.copy(
                        isDirectAutoPlayFlow = true,
                        showDirectAutoPlayOverlay = true,
                        directAutoPlayMessage = context.getString(R.string.stream_finding_source),
                    )
                }
            }
            // The meta loads first, so year and embeddedStreams are set before the first stream
            // answer is organized.
            loadMeta()
            loadStreams()
        }
    }

    private suspend fun loadMeta() {
        // Waits for the first result that is no longer loading. Anything but success leaves title,
        // year and the embedded streams unset, and the streams still load.
        val result = metaRepository.getMetaFromAllAddons(type, metaId).first { it.isMetaDetailsNotLoading() }
        if (result !is NetworkResult.Success) return
        val meta = result.data
        // The year is the first four characters of releaseInfo: "2010–2015" gives 2010, and "TBA"
        // gives null.
        year = meta.releaseInfo?.take(4)?.toIntOrNull()
        embeddedStreams = meta.embeddedStreams(videoId)
        val video = meta.videos.firstOrNull { it.id == videoId }
        // The label needs both numbers. Season 2, episode 5 and a video titled "Pilot" give "S2E5
        // · Pilot"; with no matching video, the label ends in "· ".
        _uiState.update {
            it.copy(
                title = meta.name,
                episodeLabel = if (season != null && episode != null) "S${season}E$episode · ${video?.title.orEmpty()}" else null,
            )
        }
    }

    /** Loads every addon's streams (again, after an error). */
    fun loadStreams() {
        // Before the settings are read, the call does nothing, and that includes a retry.
        val settings = playerSettings ?: return
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val installed = addonRepository.getInstalledAddons().first()
            val installedAddonOrder = installed.map { it.displayName }
            // Only addons declaring a stream resource for this type and id are counted. They set
            // both the loading chips and when every addon has answered.
            streamAddons = installed.filter { it.offersResource("stream", type, videoId) }.map { it.displayName }
            _uiState.update { state ->
                state.copy(error = null, chips = streamAddons.map { SourceChip(it, SourceChipStatus.LOADING) })
            }
            // Fresh for each load and shared by all its answers, so one load auto-picks at most
            // once, while a retry can pick again.
            val resolvedAutoPlayTarget = Ref.BooleanRef()
            streamRepository.getStreamsFromAllAddons(type, videoId).collect { result ->
                // The meta's own streams join every answer.
                val withEmbedded = if (result is NetworkResult.Success) NetworkResult.Success(result.data + listOfNotNull(embeddedStreams)) else result
                handleLoadStreamsResult(withEmbedded, resolvedAutoPlayTarget, installedAddonOrder, settings)
            }
        }
    }

    /**
     * Organizes one answer of the running load and publishes it. The current addon filter is kept,
     * the chips are rebuilt from which addons have answered, and any pick is requested only after
     * the new state is in place.
     */
    internal suspend fun applyLoadStreamsSuccess(
        addonStreams: List<AddonStreams>,
        resolvedAutoPlayTarget: Ref.BooleanRef,
        installedAddonOrder: List<String>,
        playerSettings: PlayerSettings,
    ) {
        // No filter goes in as an empty string, and the payload returns the filter actually
        // applied.
        val payload = buildOrganizedStreamPayload(addonStreams, installedAddonOrder, _uiState.value.selectedAddonFilter.orEmpty(), playerSettings)
        if (streamDiagnosticsEnabled) logStreamDiagnostics(payload)
        // Auto-play picks once every addon has answered, so that it follows the installed order.
        val allAnswered = streamAddons.all { name -> addonStreams.any { it.addonName == name } }
        // Only the first complete answer of this load can pick; after that, resolvedAutoPlayTarget
        // stays set.
        val pick = payload.selectedAutoPlayStream?.takeIf { allAnswered && !resolvedAutoPlayTarget.element }
        if (pick != null) {
            resolvedAutoPlayTarget.element = true
            autoPlayHandledForSession = true
        } else if (allAnswered) {
            // Nothing to play without asking: the list shows.
            directAutoPlayFlowEnabledForSession = false
        }
        // The addons asked come first, in installed order, then any other source that answered,
        // each listed once.
        val chips = (streamAddons + payload.availableAddons).distinct().map { name ->
            val answer = addonStreams.firstOrNull { it.addonName == name }
            SourceChip(
                name,
                when {
                    // An addon with no answer yet stays loading; one that answered with an error
                    // shows as failed even if others succeeded.
                    answer == null -> SourceChipStatus.LOADING
                    answer.error != null -> SourceChipStatus.ERROR
                    else -> SourceChipStatus.SUCCESS
                },
            )
        }
        // isLoading clears on the first answer even while other addons are still loading; their
        // chips show which ones are.
        _uiState.update {
            it.copy(
                isLoading = false,
                error = null,
                allStreams = payload.allStreams,
                availableAddons = payload.availableAddons,
                organizedStreams = payload.organizedStreams,
                selectedAddonFilter = payload.organizedStreams.selectedAddonFilter,
                chips = chips,
                isDirectAutoPlayFlow = directAutoPlayFlowEnabledForSession,
                showDirectAutoPlayOverlay = directAutoPlayFlowEnabledForSession,
            )
        }
        // Requested after the state update, so the overlay shows the stream's name over a list
        // already built.
        if (pick != null) requestPlay(pick, save = true)
    }

    /**
     * year is null until the meta has loaded, or when the meta gives none.
     */
    internal fun buildStreamRequestContext() = StreamRequestContext(type, season, episode, year)

    /** Lists one addon's streams, or every addon's for null (or a name no addon has). */
    fun selectAddonFilter(addonName: String?) {
        viewModelScope.launch {
            // A null filter goes in as an empty string, as when organizing, and the selected
            // filter is taken from the result rather than from addonName.
            val organized = _uiState.value.filteredOrganizedStreams(addonName.orEmpty(), this@StreamScreenViewModel)
            _uiState.update { it.copy(organizedStreams = organized, selectedAddonFilter = organized.selectedAddonFilter) }
        }
    }

    /** The user's choice: played, and kept as the last link. */
    fun playStream(stream: Stream) = requestPlay(stream, save = true)

    /** The player preference decides: the player page, another app, or the player dialog. */
    private fun requestPlay(stream: Stream, save: Boolean) {
        // The save runs in its own coroutine, and playing does not wait for it.
        if (save) viewModelScope.launch { streamLinkCacheDataStore.saveLink(linkKey, stream) }
        // Line breaks in the name become spaces so the overlay shows it on one line; without a
        // name, the addon name shows.
        _uiState.update { it.copy(directAutoPlayMessage = stream.name?.replace('\n', ' ') ?: stream.addonName) }
        viewModelScope.launch {
            // The preference is read at each request; any value but EXTERNAL and ASK_EVERY_TIME
            // plays on the player page.
            when (playerPreference.first()) {
                PlayerPreference.EXTERNAL -> playExternally(stream)
                // The dialog opens, and the overlay stays until choosePlayer answers.
                PlayerPreference.ASK_EVERY_TIME -> _uiState.update { it.copy(playerChoiceRequest = stream) }
                else -> _uiState.update { it.copy(playRequest = stream) }
            }
        }
    }

    /** The player dialog's answer: [player] plays its stream this once; null (Back) plays nothing. */
    fun choosePlayer(player: PlayerPreference?) {
        // Without a pending dialog request, the answer is ignored.
        val stream = _uiState.value.playerChoiceRequest ?: return
        // Cleared first, so the dialog closes whatever was chosen.
        _uiState.update { it.copy(playerChoiceRequest = null) }
        when (player) {
            // Back clears the overlay and plays nothing; a link saved by requestPlay stays saved.
            null -> onPlayRequestHandled()
            PlayerPreference.EXTERNAL -> playExternally(stream)
            else -> _uiState.update { it.copy(playRequest = stream, playRequestPlayer = player) }
        }
    }

    /** Hands the stream's URL, with the page's title, to another app as a video; the page stays. */
    private fun playExternally(stream: Stream) {
        // Title "Show" and label "S1E2 · Pilot" give "Show · S1E2 · Pilot"; with neither, the
        // stream's name is used.
        val title = listOfNotNull(_uiState.value.title, _uiState.value.episodeLabel).joinToString(" · ").ifEmpty { stream.name }
        // The new-task flag is needed because the application context, not an Activity, starts the
        // other app.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(stream.url), "video/*")
            .putExtra("title", title)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app handles video, a toast tells the user and the page stays.
            Toast.makeText(context, R.string.player_no_external_player, Toast.LENGTH_LONG).show()
        }
        // Runs whether or not an app opened, so the overlay always clears.
        onPlayRequestHandled()
    }

    /** The page has handed playRequest to the player; back on this page, the list shows. */
    fun onPlayRequestHandled() {
        // Clearing the flag also keeps the overlay from coming back on the next organized answer,
        // which copies this flag into the state.
        directAutoPlayFlowEnabledForSession = false
        _uiState.update { it.copy(playRequest = null, playRequestPlayer = null, isDirectAutoPlayFlow = false, showDirectAutoPlayOverlay = false) }
    }
}

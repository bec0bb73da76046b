/*
 * Carries a chosen stream from the streams page into the player page and drives the player from
 * it. playerArgs copies the streams page's bundle and adds the stream's URL, headers, addon, name,
 * binge group and chosen player under this file's keys. PlayerViewModel reads those same keys from
 * its SavedStateHandle to rebuild a Stream, then hands it to a PlayerRuntimeController. Its init
 * block subscribes to four settings flows, forwards each value to the controller, and then starts
 * the controller. onCleared releases the controller.
 */
package com.valvorio.tv.ui.screens.player

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.core.mpv.ValvorioMpvConfig
import com.valvorio.tv.data.local.DebugSettingsDataStore
import com.valvorio.tv.data.local.GeminiSettingsDataStore
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.data.local.StreamLinkCacheDataStore
import com.valvorio.tv.data.repository.GeminiSubtitleTranslationService
import com.valvorio.tv.data.repository.SkipIntroRepository
import com.valvorio.tv.data.repository.TraktScrobbleService
import com.valvorio.tv.domain.model.Stream
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.StreamRepository
import com.valvorio.tv.domain.repository.SubtitleRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import com.valvorio.tv.ui.screens.stream.ARG_EPISODE
import com.valvorio.tv.ui.screens.stream.ARG_META_ID
import com.valvorio.tv.ui.screens.stream.ARG_SEASON
import com.valvorio.tv.ui.screens.stream.ARG_TYPE
import com.valvorio.tv.ui.screens.stream.ARG_VIDEO_ID
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * playerArgs writes these keys and the constructor reads them back, so renaming one on only one
 * side drops that value silently.
 */
private const val ARG_STREAM_URL = "streamUrl"
private const val ARG_STREAM_HEADERS = "streamHeaders"
private const val ARG_STREAM_ADDON = "streamAddon"
private const val ARG_STREAM_NAME = "streamName"
private const val ARG_STREAM_BINGE_GROUP = "streamBingeGroup"
private const val ARG_STREAM_PLAYER = "streamPlayer"

/**
 * A player page's arguments: its streams page's (the title, and the episode of a series) and the
 * stream, with the player chosen for it where the player dialog chose one.
 */
fun playerArgs(streamArgs: Bundle, stream: Stream, player: PlayerPreference? = null): Bundle = Bundle(streamArgs).apply {
    putString(ARG_STREAM_URL, stream.url)
    // The headers go in as a nested bundle, one string entry per header, e.g. Referer to x becomes
    // key Referer with value x; the constructor rebuilds the map with getString, turning any null
    // into an empty string.
    putBundle(ARG_STREAM_HEADERS, bundleOf(*stream.headers.toList().toTypedArray()))
    putString(ARG_STREAM_ADDON, stream.addonName)
    putString(ARG_STREAM_NAME, stream.name)
    putString(ARG_STREAM_BINGE_GROUP, stream.bingeGroup)
    // The player is stored as its enum name, or null when none was chosen;
    // PlayerPreference.valueOf reads it back and throws for a name that is not one of its
    // constants.
    putString(ARG_STREAM_PLAYER, player?.name)
}

/**
 * The player page: its [controller] plays the stream it was opened with, and follows the player,
 * debug, layout and Gemini settings for as long as the page lives. Leaving the page saves the progress.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val watchProgressRepository: WatchProgressRepository,
    private val metaRepository: MetaRepository,
    private val streamRepository: StreamRepository,
    private val addonRepository: AddonRepository,
    private val subtitleRepository: SubtitleRepository,
    private val traktScrobbleService: TraktScrobbleService,
    private val skipIntroRepository: SkipIntroRepository,
    private val playerSettingsDataStore: PlayerSettingsDataStore,
    private val debugSettingsDataStore: DebugSettingsDataStore,
    private val geminiSettingsDataStore: GeminiSettingsDataStore,
    private val streamLinkCacheDataStore: StreamLinkCacheDataStore,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val geminiSubtitleTranslationService: GeminiSubtitleTranslationService,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * videoId falls back to the meta id, then to an empty string. The rebuilt stream keeps only
     * what playerArgs carried, so its title and description are null and its filename and size
     * keep their defaults.
     */
    val controller = PlayerRuntimeController(
        context, viewModelScope, watchProgressRepository, metaRepository, streamRepository, addonRepository,
        skipIntroRepository, traktScrobbleService, playerSettingsDataStore, streamLinkCacheDataStore, subtitleRepository, geminiSubtitleTranslationService,
        contentType = savedStateHandle[ARG_TYPE] ?: "",
        contentId = savedStateHandle[ARG_META_ID] ?: "",
        videoId = savedStateHandle[ARG_VIDEO_ID] ?: savedStateHandle[ARG_META_ID] ?: "",
        season = savedStateHandle[ARG_SEASON],
        episode = savedStateHandle[ARG_EPISODE],
        stream = Stream(
            addonName = savedStateHandle[ARG_STREAM_ADDON] ?: "",
            name = savedStateHandle[ARG_STREAM_NAME],
            title = null,
            description = null,
            url = savedStateHandle[ARG_STREAM_URL],
            bingeGroup = savedStateHandle[ARG_STREAM_BINGE_GROUP],
            headers = savedStateHandle.get<Bundle>(ARG_STREAM_HEADERS)?.let { headers -> headers.keySet().associateWith { headers.getString(it).orEmpty() } }.orEmpty(),
        ),
        playerChoice = savedStateHandle.get<String>(ARG_STREAM_PLAYER)?.let(PlayerPreference::valueOf),
    )

    init {
        // One collector serves every player settings emission for the page's whole life.
        val settingsCollector = SubtitleSettingsCollector(controller)
        viewModelScope.launch {
            playerSettingsDataStore.playerSettings.collect {
                settingsCollector.emit(it)
                // Each emission first reaches the subtitle collector, then the mpv session's
                // config, then onSettingsApplied. While mpvSession is null the config step is
                // skipped, but onSettingsApplied still runs.
                controller.mpvSession?.applyConfig(ValvorioMpvConfig.fromPlayerSettings(it))
                controller.onSettingsApplied()
            }
        }
        // Each flow is collected in its own coroutine, so a slow emission on one does not hold
        // back the others. All of them are cancelled with viewModelScope when the ViewModel is
        // cleared.
        viewModelScope.launch { debugSettingsDataStore.streamDiagnosticsEnabled.collect { controller.applyDebugSettings(it) } }
        viewModelScope.launch { layoutPreferenceDataStore.blurUnwatchedEpisodes.collect { controller.applyBlurUnwatchedEpisodes(it) } }
        viewModelScope.launch { geminiSettingsDataStore.settings.collect { controller.applyGeminiSettings(it) } }
        // The controller starts only after all four collectors have been launched within this same
        // init block.
        controller.start()
    }

    /**
     * The collectors end with viewModelScope on their own; release frees what the controller
     * holds.
     */
    override fun onCleared() = controller.release()
}

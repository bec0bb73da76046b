/*
 * Exposes the stored player settings and the installed addons as state flows, and forwards each
 * setting change straight to the player settings store. Both flows start collecting when the view
 * model is built and stay live until it is cleared. The setters are suspend functions that add no
 * logic. The caller picks the coroutine and may await the write, and the page sees the result only
 * when playerSettings emits the stored value.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.data.local.AddonSubtitleStartupMode
import com.valvorio.tv.data.local.FrameRateMatchingMode
import com.valvorio.tv.data.local.LibassRenderType
import com.valvorio.tv.data.local.LibmpvVideoOutputMode
import com.valvorio.tv.data.local.NextEpisodeThresholdMode
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettings
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.data.local.StreamAutoPlayMode
import com.valvorio.tv.data.local.StreamAutoPlaySource
import com.valvorio.tv.data.local.SubtitleOrganizationMode
import com.valvorio.tv.data.local.VodCacheSizeMode
import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.domain.repository.AddonRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * The playback settings page: the player settings as stored, the installed addons that auto-play
 * may be limited to, and a setter for each setting.
 */
@HiltViewModel
class PlaybackSettingsViewModel @Inject constructor(
    private val playerSettingsDataStore: PlayerSettingsDataStore,
    private val addonRepository: AddonRepository,
) : ViewModel() {
    /** Null until the settings are read. */
    val playerSettings: StateFlow<PlayerSettings?> =
        playerSettingsDataStore.playerSettings.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Also eager; an empty list means either nothing is installed or the repository has not
     * emitted yet.
     */
    val installedAddons: StateFlow<List<Addon>> =
        addonRepository.getInstalledAddons().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Unlike the layout and MDBList view models, nothing is launched here. Each write runs in the
     * caller's coroutine, not in viewModelScope.
     */
    suspend fun setPlayerPreference(preference: PlayerPreference) = playerSettingsDataStore.setPlayerPreference(preference)
    suspend fun setLibmpvVideoOutputMode(mode: LibmpvVideoOutputMode) = playerSettingsDataStore.setLibmpvVideoOutputMode(mode)
    /**
     * Each overlay and clock switch is one store write; none depends on another here.
     */
    suspend fun setLoadingOverlayEnabled(enabled: Boolean) = playerSettingsDataStore.setLoadingOverlayEnabled(enabled)
    suspend fun setPauseOverlayEnabled(enabled: Boolean) = playerSettingsDataStore.setPauseOverlayEnabled(enabled)
    suspend fun setOsdClockEnabled(enabled: Boolean) = playerSettingsDataStore.setOsdClockEnabled(enabled)
    suspend fun setSkipIntroEnabled(enabled: Boolean) = playerSettingsDataStore.setSkipIntroEnabled(enabled)
    /**
     * The frame-rate mode is an enum and resolution matching is a plain switch, stored by separate
     * calls.
     */
    suspend fun setFrameRateMatchingMode(mode: FrameRateMatchingMode) = playerSettingsDataStore.setFrameRateMatchingMode(mode)
    suspend fun setResolutionMatchingEnabled(enabled: Boolean) = playerSettingsDataStore.setResolutionMatchingEnabled(enabled)
    suspend fun setPreferredAudioLanguage(code: String) = playerSettingsDataStore.setPreferredAudioLanguage(code)
    /**
     * The priority is a raw Int passed through with no range check in this class.
     */
    suspend fun setDecoderPriority(priority: Int) = playerSettingsDataStore.setDecoderPriority(priority)
    /**
     * The switches from here down to setFireOsIecSuperviseAudioDelayEnabled are independent
     * writes. Enabling one neither sets nor clears another from this class, so any rule linking
     * them must live in the store or the caller.
     */
    suspend fun setTunnelingEnabled(enabled: Boolean) = playerSettingsDataStore.setTunnelingEnabled(enabled)
    suspend fun setSkipSilence(enabled: Boolean) = playerSettingsDataStore.setSkipSilence(enabled)
    suspend fun setLibmpvAudioPassthroughEnabled(enabled: Boolean) = playerSettingsDataStore.setLibmpvAudioPassthroughEnabled(enabled)
    suspend fun setLibmpvGpuNextDolbyVisionReshapingEnabled(enabled: Boolean) = playerSettingsDataStore.setLibmpvGpuNextDolbyVisionReshapingEnabled(enabled)
    suspend fun setMapDV7ToHevc(enabled: Boolean) = playerSettingsDataStore.setMapDV7ToHevc(enabled)
    suspend fun setExperimentalDv7ToDv81Enabled(enabled: Boolean) = playerSettingsDataStore.setExperimentalDv7ToDv81Enabled(enabled)
    suspend fun setExperimentalDv7ToDv81PreserveMappingEnabled(enabled: Boolean) = playerSettingsDataStore.setExperimentalDv7ToDv81PreserveMappingEnabled(enabled)
    suspend fun setExperimentalDv5ToDv81Enabled(enabled: Boolean) = playerSettingsDataStore.setExperimentalDv5ToDv81Enabled(enabled)
    suspend fun setExperimentalDtsIecPassthroughEnabled(enabled: Boolean) = playerSettingsDataStore.setExperimentalDtsIecPassthroughEnabled(enabled)
    suspend fun setFireOsCompatibilityFallbackEnabled(enabled: Boolean) = playerSettingsDataStore.setFireOsCompatibilityFallbackEnabled(enabled)
    suspend fun setFireOsIecSuperviseAudioDelayEnabled(enabled: Boolean) = playerSettingsDataStore.setFireOsIecSuperviseAudioDelayEnabled(enabled)
    /**
     * Auto-play mode, source and selected addons are stored separately. The addon ids are taken as
     * given, with no check against installedAddons.
     */
    suspend fun setStreamAutoPlayMode(mode: StreamAutoPlayMode) = playerSettingsDataStore.setStreamAutoPlayMode(mode)
    suspend fun setStreamAutoPlaySource(source: StreamAutoPlaySource) = playerSettingsDataStore.setStreamAutoPlaySource(source)
    suspend fun setStreamAutoPlaySelectedAddons(addonIds: Set<String>) = playerSettingsDataStore.setStreamAutoPlaySelectedAddons(addonIds)
    /**
     * The regex is stored as a plain string and is neither compiled nor checked here.
     */
    suspend fun setStreamAutoPlayRegex(regex: String) = playerSettingsDataStore.setStreamAutoPlayRegex(regex)
    suspend fun setStreamAutoPlayNextEpisodeEnabled(enabled: Boolean) = playerSettingsDataStore.setStreamAutoPlayNextEpisodeEnabled(enabled)
    suspend fun setStreamAutoPlayPreferBingeGroupForNextEpisode(enabled: Boolean) = playerSettingsDataStore.setStreamAutoPlayPreferBingeGroupForNextEpisode(enabled)
    /**
     * The threshold mode, percent and minutes have separate setters, so changing the mode writes
     * neither number. Each Float passes through unchecked.
     */
    suspend fun setNextEpisodeThresholdMode(mode: NextEpisodeThresholdMode) = playerSettingsDataStore.setNextEpisodeThresholdMode(mode)
    suspend fun setNextEpisodeThresholdPercent(percent: Float) = playerSettingsDataStore.setNextEpisodeThresholdPercent(percent)
    suspend fun setNextEpisodeThresholdMinutesBeforeEnd(minutes: Float) = playerSettingsDataStore.setNextEpisodeThresholdMinutesBeforeEnd(minutes)
    /**
     * The reuse switch and the cache hours are written separately, and the hours go through
     * without bounds.
     */
    suspend fun setStreamReuseLastLinkEnabled(enabled: Boolean) = playerSettingsDataStore.setStreamReuseLastLinkEnabled(enabled)
    suspend fun setStreamReuseLastLinkCacheHours(hours: Int) = playerSettingsDataStore.setStreamReuseLastLinkCacheHours(hours)
    /**
     * Each stream list switch is a single Boolean store write.
     */
    suspend fun setUniformStreamFormattingEnabled(enabled: Boolean) = playerSettingsDataStore.setUniformStreamFormattingEnabled(enabled)
    suspend fun setGroupStreamsAcrossAddonsEnabled(enabled: Boolean) = playerSettingsDataStore.setGroupStreamsAcrossAddonsEnabled(enabled)
    suspend fun setDeduplicateGroupedStreamsEnabled(enabled: Boolean) = playerSettingsDataStore.setDeduplicateGroupedStreamsEnabled(enabled)
    suspend fun setFilterWebDolbyVisionStreamsEnabled(enabled: Boolean) = playerSettingsDataStore.setFilterWebDolbyVisionStreamsEnabled(enabled)
    suspend fun setFilterEpisodeMismatchStreamsEnabled(enabled: Boolean) = playerSettingsDataStore.setFilterEpisodeMismatchStreamsEnabled(enabled)
    suspend fun setFilterMovieYearMismatchStreamsEnabled(enabled: Boolean) = playerSettingsDataStore.setFilterMovieYearMismatchStreamsEnabled(enabled)
    /**
     * The secondary language takes a nullable code, so null is forwarded as is. The preferred
     * language must be a non-null string.
     */
    suspend fun setSubtitlePreferredLanguage(code: String) = playerSettingsDataStore.setSubtitlePreferredLanguage(code)
    suspend fun setSubtitleSecondaryLanguage(code: String?) = playerSettingsDataStore.setSubtitleSecondaryLanguage(code)
    suspend fun setSubtitleOrganizationMode(mode: SubtitleOrganizationMode) = playerSettingsDataStore.setSubtitleOrganizationMode(mode)
    suspend fun setSubtitleSize(size: Int) = playerSettingsDataStore.setSubtitleSize(size)
    suspend fun setSubtitleVerticalOffset(offset: Int) = playerSettingsDataStore.setSubtitleVerticalOffset(offset)
    suspend fun setSubtitleBold(bold: Boolean) = playerSettingsDataStore.setSubtitleBold(bold)
    /**
     * Colors travel as Int values exactly as the caller supplies them.
     */
    suspend fun setSubtitleTextColor(color: Int) = playerSettingsDataStore.setSubtitleTextColor(color)
    suspend fun setSubtitleBackgroundColor(color: Int) = playerSettingsDataStore.setSubtitleBackgroundColor(color)
    suspend fun setSubtitleOutlineEnabled(enabled: Boolean) = playerSettingsDataStore.setSubtitleOutlineEnabled(enabled)
    suspend fun setSubtitleOutlineColor(color: Int) = playerSettingsDataStore.setSubtitleOutlineColor(color)
    /**
     * The libass switch and its render type are stored separately.
     */
    suspend fun setUseLibass(enabled: Boolean) = playerSettingsDataStore.setUseLibass(enabled)
    suspend fun setLibassRenderType(renderType: LibassRenderType) = playerSettingsDataStore.setLibassRenderType(renderType)
    suspend fun setAddonSubtitleStartupMode(mode: AddonSubtitleStartupMode) = playerSettingsDataStore.setAddonSubtitleStartupMode(mode)
    /**
     * Cache mode and cache size in megabytes are separate writes.
     */
    suspend fun setVodCacheSizeMode(mode: VodCacheSizeMode) = playerSettingsDataStore.setVodCacheSizeMode(mode)
    suspend fun setVodCacheSizeMb(sizeMb: Int) = playerSettingsDataStore.setVodCacheSizeMb(sizeMb)
    /**
     * The parallel connection switch, count and chunk size are each stored on their own.
     */
    suspend fun setUseParallelConnections(enabled: Boolean) = playerSettingsDataStore.setUseParallelConnections(enabled)
    suspend fun setParallelConnectionCount(count: Int) = playerSettingsDataStore.setParallelConnectionCount(count)
    suspend fun setParallelChunkSizeMb(sizeMb: Int) = playerSettingsDataStore.setParallelChunkSizeMb(sizeMb)
    /**
     * One store call does the reset, and the store decides which settings it covers. The new
     * values reach the page through playerSettings.
     */
    suspend fun resetNetworkSettingsToDefaults() = playerSettingsDataStore.resetNetworkSettingsToDefaults()
}

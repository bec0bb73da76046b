/*
 * Stores the player, stream, subtitle and buffer settings in one Preferences DataStore file and
 * exposes them as a single flow of PlayerSettings. Each setting has a typed key, and each setter
 * writes one key per edit through save; a null value removes the key so that readers fall back to
 * the default. Reading goes through PlayerSettingsFlow, which is handed this store together with
 * the raw preferences, so the keys and the normalize and parse helpers are internal rather than
 * private. Enum settings are stored under their constant names and read back through parse helpers
 * that fall back to a default for any unknown name. The buffer and network reset removes a fixed
 * list of keys in one edit. Kotlin initializes properties in textual order, so every key is
 * created before playerSettings is built from this store, and collection only starts once
 * something collects that flow.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow

/**
 * Changing the file name would point to a new file and leave saved settings unread.
 */
internal val Context.playerSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "player_settings")

/**
 * The player settings. [playerSettings] is the one place the settings page, the streams page and
 * the player read them from; every value has a setter.
 */
@Singleton
class PlayerSettingsDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // Holds PlayerPreference.name as its setter writes it, as do the other enum-valued string
    // keys. Renaming a constant changes what gets written, and strings saved earlier then name a
    // constant that no longer exists. The stored name string is what lives on disk: renaming the
    // Kotlin property is harmless, but changing the string loses the saved value.
    internal val playerPreferenceKey = stringPreferencesKey("player_preference")
    internal val libmpvVideoOutputModeKey = stringPreferencesKey("libmpv_video_output_mode")
    internal val libmpvGpuNextDolbyVisionReshapingEnabledKey = booleanPreferencesKey("libmpv_gpu_next_dolby_vision_reshaping_enabled")
    internal val useLibassKey = booleanPreferencesKey("use_libass")
    internal val libassRenderTypeKey = stringPreferencesKey("libass_render_type")
    internal val decoderPriorityKey = intPreferencesKey("decoder_priority")
    internal val tunnelingEnabledKey = booleanPreferencesKey("tunneling_enabled")
    internal val skipSilenceKey = booleanPreferencesKey("skip_silence")
    // Holds the code exactly as the setter received it. normalizeSelectableLanguageCode trims it,
    // swaps "_" for "-" and lowercases it, so " PT_br " becomes "pt-br". A blank code trims to "",
    // which ifEmpty turns into "device".
    internal val preferredAudioLanguageKey = stringPreferencesKey("preferred_audio_language")
    // normalizeSecondaryAudioLanguageCode checks for a blank code before normalizing, so "  "
    // becomes null (no second language) rather than "device", while "EN_us" becomes "en-us".
    internal val secondaryPreferredAudioLanguageKey = stringPreferencesKey("secondary_preferred_audio_language")
    internal val libmpvAudioPassthroughEnabledKey = booleanPreferencesKey("libmpv_audio_passthrough_enabled")
    internal val loadingOverlayEnabledKey = booleanPreferencesKey("loading_overlay_enabled")
    internal val pauseOverlayEnabledKey = booleanPreferencesKey("pause_overlay_enabled")
    internal val osdClockEnabledKey = booleanPreferencesKey("osd_clock_enabled")
    internal val skipIntroEnabledKey = booleanPreferencesKey("skip_intro_enabled")
    internal val mapDV7ToHevcKey = booleanPreferencesKey("map_dv7_to_hevc")
    internal val experimentalDv7ToDv81EnabledKey = booleanPreferencesKey("experimental_dv7_to_dv81_enabled")
    internal val experimentalDtsIecPassthroughEnabledKey = booleanPreferencesKey("experimental_dts_iec_passthrough_enabled")
    internal val fireOsCompatibilityFallbackEnabledKey = booleanPreferencesKey("fire_os_compatibility_fallback_enabled")
    internal val fireOsIecSuperviseAudioDelayEnabledKey = booleanPreferencesKey("fire_os_iec_supervise_audio_delay_enabled")
    internal val fireOsIecVerboseLoggingEnabledKey = booleanPreferencesKey("fire_os_iec_verbose_logging_enabled")
    internal val experimentalDv5ToDv81EnabledKey = booleanPreferencesKey("experimental_dv5_to_dv81_enabled")
    internal val experimentalDv7ToDv81PreserveMappingEnabledKey = booleanPreferencesKey("experimental_dv7_to_dv81_preserve_mapping_enabled")
    // Stores FrameRateMatchingMode.name. Its setter never touches the boolean below, so that older
    // value stays on disk after a mode has been chosen.
    internal val frameRateMatchingModeKey = stringPreferencesKey("frame_rate_matching_mode")

    /** The on/off flag that [frameRateMatchingModeKey] replaced; read while no mode is stored. */
    internal val frameRateMatchingKey = booleanPreferencesKey("frame_rate_matching")
    internal val resolutionMatchingEnabledKey = booleanPreferencesKey("resolution_matching_enabled")
    internal val streamAutoPlayModeKey = stringPreferencesKey("stream_auto_play_mode")
    internal val streamAutoPlaySourceKey = stringPreferencesKey("stream_auto_play_source")
    // A string-set key. Saving an empty set stores an empty set rather than removing the key,
    // because save removes only on null.
    internal val streamAutoPlaySelectedAddonsKey = stringSetPreferencesKey("stream_auto_play_selected_addons")
    internal val streamAutoPlayRegexKey = stringPreferencesKey("stream_auto_play_regex")
    internal val streamAutoPlayNextEpisodeEnabledKey = booleanPreferencesKey("stream_auto_play_next_episode_enabled")
    internal val streamAutoPlayPreferBingeGroupForNextEpisodeKey = booleanPreferencesKey("stream_auto_play_prefer_binge_group_for_next_episode")
    internal val nextEpisodeThresholdModeKey = stringPreferencesKey("next_episode_threshold_mode")
    // The "_float" name keeps this key apart from the int key the legacy percent used, since one
    // preference name holds one value of one type. normalizeHalfStep works like this: 2.3 doubles
    // to 4.6, rounds to 5 and halves to 2.5. A tie such as 2.25 doubles to 4.5 and rounds up to
    // 2.5, because roundToInt rounds ties toward positive infinity.
    internal val nextEpisodeThresholdPercentKey = floatPreferencesKey("next_episode_threshold_percent_float")
    // Uses the same half steps. With bounds 1 and 10, for example, 10.8 doubles to 21.6, rounds to
    // 22 and halves to 11, which the clamp then brings down to 10.
    internal val nextEpisodeThresholdMinutesBeforeEndKey = floatPreferencesKey("next_episode_threshold_minutes_before_end_float")

    /** Whole-number thresholds stored before the half steps; read while no float is stored. */
    internal val nextEpisodeThresholdPercentLegacyKey = intPreferencesKey("next_episode_threshold_percent")
    // The setters write only the float keys, so both int values stay stored, unchanged, after a
    // new threshold is saved.
    internal val nextEpisodeThresholdMinutesBeforeEndLegacyKey = intPreferencesKey("next_episode_threshold_minutes_before_end")
    internal val streamReuseLastLinkEnabledKey = booleanPreferencesKey("stream_reuse_last_link_enabled")
    internal val streamReuseLastLinkCacheHoursKey = intPreferencesKey("stream_reuse_last_link_cache_hours")
    internal val uniformStreamFormattingEnabledKey = booleanPreferencesKey("uniform_stream_formatting_enabled")
    internal val groupStreamsAcrossAddonsEnabledKey = booleanPreferencesKey("group_streams_across_addons_enabled")
    internal val deduplicateGroupedStreamsEnabledKey = booleanPreferencesKey("deduplicate_grouped_streams_enabled")
    internal val filterWebDolbyVisionStreamsEnabledKey = booleanPreferencesKey("filter_web_dolby_vision_streams_enabled")
    internal val filterEpisodeMismatchStreamsEnabledKey = booleanPreferencesKey("filter_episode_mismatch_streams_enabled")
    internal val filterMovieYearMismatchStreamsEnabledKey = booleanPreferencesKey("filter_movie_year_mismatch_streams_enabled")
    internal val subtitleOrganizationModeKey = stringPreferencesKey("subtitle_organization_mode")
    internal val vodCacheSizeModeKey = stringPreferencesKey("vod_cache_size_mode")
    // This key and the cache mode key are both in networkKeys, so the network reset clears them
    // together.
    internal val vodCacheSizeMbKey = intPreferencesKey("vod_cache_size_mb")
    internal val useParallelConnectionsKey = booleanPreferencesKey("use_parallel_connections")
    // The connection count and chunk size are stored as given; no range is enforced on the write
    // path here.
    internal val parallelConnectionCountKey = intPreferencesKey("parallel_connection_count")
    internal val parallelChunkSizeMbKey = intPreferencesKey("parallel_chunk_size_mb")
    internal val addonSubtitleStartupModeKey = stringPreferencesKey("addon_subtitle_startup_mode")
    // Not in networkKeys, so the buffer and network reset leaves this flag as it is.
    internal val enableBufferLogsKey = booleanPreferencesKey("enable_buffer_logs")
    internal val subtitlePreferredLanguageKey = stringPreferencesKey("subtitle_preferred_language")
    internal val subtitleSecondaryLanguageKey = stringPreferencesKey("subtitle_secondary_language")
    internal val subtitleSizeKey = intPreferencesKey("subtitle_size")
    internal val subtitleVerticalOffsetKey = intPreferencesKey("subtitle_vertical_offset")
    internal val subtitleBoldKey = booleanPreferencesKey("subtitle_bold")
    // Colors are kept as plain Int values exactly as passed to their setters; no color format is
    // checked here.
    internal val subtitleTextColorKey = intPreferencesKey("subtitle_text_color")
    internal val subtitleBackgroundColorKey = intPreferencesKey("subtitle_background_color")
    internal val subtitleOutlineEnabledKey = booleanPreferencesKey("subtitle_outline_enabled")
    internal val subtitleOutlineColorKey = intPreferencesKey("subtitle_outline_color")
    internal val subtitleOutlineWidthKey = intPreferencesKey("subtitle_outline_width")
    // minBufferMs through retainBackBufferFromKeyframe are all listed in networkKeys. A new buffer
    // or network key must be added to that list too, or the reset will skip it.
    internal val minBufferMsKey = intPreferencesKey("min_buffer_ms")
    internal val maxBufferMsKey = intPreferencesKey("max_buffer_ms")
    internal val bufferForPlaybackMsKey = intPreferencesKey("buffer_for_playback_ms")
    internal val bufferForPlaybackAfterRebufferMsKey = intPreferencesKey("buffer_for_playback_after_rebuffer_ms")
    internal val targetBufferSizeMbKey = intPreferencesKey("target_buffer_size_mb")
    internal val backBufferDurationMsKey = intPreferencesKey("back_buffer_duration_ms")
    internal val retainBackBufferFromKeyframeKey = booleanPreferencesKey("retain_back_buffer_from_keyframe")

    /** The keys of the buffer and network section, which its reset returns to their defaults. */
    private val networkKeys = listOf(
        vodCacheSizeModeKey, vodCacheSizeMbKey, useParallelConnectionsKey, parallelConnectionCountKey,
        parallelChunkSizeMbKey, minBufferMsKey, maxBufferMsKey, bufferForPlaybackMsKey,
        bufferForPlaybackAfterRebufferMsKey, targetBufferSizeMbKey, backBufferDurationMsKey,
        retainBackBufferFromKeyframeKey,
    )

    /** Every setting with its default, clamped and migrated from older keys. */
    val playerSettings: Flow<PlayerSettings> = PlayerSettingsFlow(context.playerSettingsDataStore.data, this)

    /** A language code as stored: trimmed, lower case, "-" between its parts; blank means the device's. */
    internal fun normalizeSelectableLanguageCode(code: String): String =
        code.trim().replace('_', '-').lowercase().ifEmpty { "device" }

    /** A second audio language, or null when none is chosen. */
    internal fun normalizeSecondaryAudioLanguageCode(code: String): String? =
        code.takeIf { it.isNotBlank() }?.let(::normalizeSelectableLanguageCode)

    /** [value] rounded to the nearest half and kept within [min]..[max]. */
    internal fun normalizeHalfStep(value: Float, min: Float, max: Float): Float =
        ((value * 2).roundToInt() / 2f).coerceIn(min, max)

    // valueOf matches only the exact, case-sensitive constant name and throws for any other
    // string. runCatching turns that into null, so a missing key and a stale or misspelled name
    // both read as NONE.
    internal fun parseSubtitleOrganizationMode(raw: String?): SubtitleOrganizationMode =
        raw?.let { runCatching { SubtitleOrganizationMode.valueOf(it) }.getOrNull() } ?: SubtitleOrganizationMode.NONE

    // The same fallback as above, here to OFF.
    internal fun parseVodCacheSizeMode(raw: String?): VodCacheSizeMode =
        raw?.let { runCatching { VodCacheSizeMode.valueOf(it) }.getOrNull() } ?: VodCacheSizeMode.OFF

    // The same fallback, here to FAST_STARTUP, which is also what this helper returns when the key
    // has never been written.
    internal fun parseAddonSubtitleStartupMode(raw: String?): AddonSubtitleStartupMode =
        raw?.let { runCatching { AddonSubtitleStartupMode.valueOf(it) }.getOrNull() } ?: AddonSubtitleStartupMode.FAST_STARTUP

    // Shared by all setters. The key's type parameter ties the value to it, so an Int key cannot
    // be written with a String.
    private suspend fun <T> save(key: Preferences.Key<T>, value: T?) {
        // Each call is its own edit, which DataStore applies as an atomic read-modify-write; the
        // call suspends until the change is persisted. Null removes the key, which is how the
        // nullable setters clear a choice. Every other setter passes a non-null value and so
        // always writes.
        context.playerSettingsDataStore.edit { if (value == null) it.remove(key) else it[key] = value }
    }

    // Setters store their argument as given, with no clamping or normalizing, and each call is a
    // separate transaction. Enum setters write the constant's name.
    suspend fun setPlayerPreference(preference: PlayerPreference) = save(playerPreferenceKey, preference.name)
    suspend fun setLibmpvVideoOutputMode(mode: LibmpvVideoOutputMode) = save(libmpvVideoOutputModeKey, mode.name)
    suspend fun setLibmpvGpuNextDolbyVisionReshapingEnabled(enabled: Boolean) = save(libmpvGpuNextDolbyVisionReshapingEnabledKey, enabled)
    suspend fun setUseLibass(enabled: Boolean) = save(useLibassKey, enabled)
    suspend fun setLibassRenderType(renderType: LibassRenderType) = save(libassRenderTypeKey, renderType.name)
    suspend fun setDecoderPriority(priority: Int) = save(decoderPriorityKey, priority)
    suspend fun setTunnelingEnabled(enabled: Boolean) = save(tunnelingEnabledKey, enabled)
    suspend fun setSkipSilence(enabled: Boolean) = save(skipSilenceKey, enabled)
    // The code is stored as passed, without going through normalizeSelectableLanguageCode.
    suspend fun setPreferredAudioLanguage(code: String) = save(preferredAudioLanguageKey, code)
    // Passing null removes the key instead of storing a blank code.
    suspend fun setSecondaryPreferredAudioLanguage(code: String?) = save(secondaryPreferredAudioLanguageKey, code)
    suspend fun setLibmpvAudioPassthroughEnabled(enabled: Boolean) = save(libmpvAudioPassthroughEnabledKey, enabled)
    suspend fun setLoadingOverlayEnabled(enabled: Boolean) = save(loadingOverlayEnabledKey, enabled)
    suspend fun setPauseOverlayEnabled(enabled: Boolean) = save(pauseOverlayEnabledKey, enabled)
    suspend fun setOsdClockEnabled(enabled: Boolean) = save(osdClockEnabledKey, enabled)
    suspend fun setSkipIntroEnabled(enabled: Boolean) = save(skipIntroEnabledKey, enabled)
    suspend fun setMapDV7ToHevc(enabled: Boolean) = save(mapDV7ToHevcKey, enabled)
    suspend fun setExperimentalDv7ToDv81Enabled(enabled: Boolean) = save(experimentalDv7ToDv81EnabledKey, enabled)
    suspend fun setExperimentalDtsIecPassthroughEnabled(enabled: Boolean) = save(experimentalDtsIecPassthroughEnabledKey, enabled)
    suspend fun setFireOsCompatibilityFallbackEnabled(enabled: Boolean) = save(fireOsCompatibilityFallbackEnabledKey, enabled)
    suspend fun setFireOsIecSuperviseAudioDelayEnabled(enabled: Boolean) = save(fireOsIecSuperviseAudioDelayEnabledKey, enabled)
    suspend fun setFireOsIecVerboseLoggingEnabled(enabled: Boolean) = save(fireOsIecVerboseLoggingEnabledKey, enabled)
    suspend fun setExperimentalDv5ToDv81Enabled(enabled: Boolean) = save(experimentalDv5ToDv81EnabledKey, enabled)
    suspend fun setExperimentalDv7ToDv81PreserveMappingEnabled(enabled: Boolean) = save(experimentalDv7ToDv81PreserveMappingEnabledKey, enabled)
    suspend fun setFrameRateMatchingMode(mode: FrameRateMatchingMode) = save(frameRateMatchingModeKey, mode.name)
    suspend fun setResolutionMatchingEnabled(enabled: Boolean) = save(resolutionMatchingEnabledKey, enabled)
    suspend fun setStreamAutoPlayMode(mode: StreamAutoPlayMode) = save(streamAutoPlayModeKey, mode.name)
    suspend fun setStreamAutoPlaySource(source: StreamAutoPlaySource) = save(streamAutoPlaySourceKey, source.name)
    suspend fun setStreamAutoPlaySelectedAddons(addonIds: Set<String>) = save(streamAutoPlaySelectedAddonsKey, addonIds)
    suspend fun setStreamAutoPlayRegex(regex: String) = save(streamAutoPlayRegexKey, regex)
    suspend fun setStreamAutoPlayNextEpisodeEnabled(enabled: Boolean) = save(streamAutoPlayNextEpisodeEnabledKey, enabled)
    suspend fun setStreamAutoPlayPreferBingeGroupForNextEpisode(enabled: Boolean) = save(streamAutoPlayPreferBingeGroupForNextEpisodeKey, enabled)
    suspend fun setNextEpisodeThresholdMode(mode: NextEpisodeThresholdMode) = save(nextEpisodeThresholdModeKey, mode.name)
    // Writes only the float key, and a value such as 2.3 is stored as is, not as a half step.
    suspend fun setNextEpisodeThresholdPercent(percent: Float) = save(nextEpisodeThresholdPercentKey, percent)
    suspend fun setNextEpisodeThresholdMinutesBeforeEnd(minutes: Float) = save(nextEpisodeThresholdMinutesBeforeEndKey, minutes)
    suspend fun setStreamReuseLastLinkEnabled(enabled: Boolean) = save(streamReuseLastLinkEnabledKey, enabled)
    suspend fun setStreamReuseLastLinkCacheHours(hours: Int) = save(streamReuseLastLinkCacheHoursKey, hours)
    suspend fun setUniformStreamFormattingEnabled(enabled: Boolean) = save(uniformStreamFormattingEnabledKey, enabled)
    suspend fun setGroupStreamsAcrossAddonsEnabled(enabled: Boolean) = save(groupStreamsAcrossAddonsEnabledKey, enabled)
    suspend fun setDeduplicateGroupedStreamsEnabled(enabled: Boolean) = save(deduplicateGroupedStreamsEnabledKey, enabled)
    suspend fun setFilterWebDolbyVisionStreamsEnabled(enabled: Boolean) = save(filterWebDolbyVisionStreamsEnabledKey, enabled)
    suspend fun setFilterEpisodeMismatchStreamsEnabled(enabled: Boolean) = save(filterEpisodeMismatchStreamsEnabledKey, enabled)
    suspend fun setFilterMovieYearMismatchStreamsEnabled(enabled: Boolean) = save(filterMovieYearMismatchStreamsEnabledKey, enabled)
    suspend fun setSubtitleOrganizationMode(mode: SubtitleOrganizationMode) = save(subtitleOrganizationModeKey, mode.name)
    suspend fun setVodCacheSizeMode(mode: VodCacheSizeMode) = save(vodCacheSizeModeKey, mode.name)
    suspend fun setVodCacheSizeMb(sizeMb: Int) = save(vodCacheSizeMbKey, sizeMb)
    suspend fun setUseParallelConnections(enabled: Boolean) = save(useParallelConnectionsKey, enabled)
    suspend fun setParallelConnectionCount(count: Int) = save(parallelConnectionCountKey, count)
    suspend fun setParallelChunkSizeMb(sizeMb: Int) = save(parallelChunkSizeMbKey, sizeMb)
    suspend fun setAddonSubtitleStartupMode(mode: AddonSubtitleStartupMode) = save(addonSubtitleStartupModeKey, mode.name)
    suspend fun setEnableBufferLogs(enabled: Boolean) = save(enableBufferLogsKey, enabled)
    suspend fun setSubtitlePreferredLanguage(code: String) = save(subtitlePreferredLanguageKey, code)
    // Null removes the key, leaving no secondary subtitle language stored.
    suspend fun setSubtitleSecondaryLanguage(code: String?) = save(subtitleSecondaryLanguageKey, code)
    suspend fun setSubtitleSize(size: Int) = save(subtitleSizeKey, size)
    suspend fun setSubtitleVerticalOffset(offset: Int) = save(subtitleVerticalOffsetKey, offset)
    suspend fun setSubtitleBold(bold: Boolean) = save(subtitleBoldKey, bold)
    suspend fun setSubtitleTextColor(color: Int) = save(subtitleTextColorKey, color)
    suspend fun setSubtitleBackgroundColor(color: Int) = save(subtitleBackgroundColorKey, color)
    suspend fun setSubtitleOutlineEnabled(enabled: Boolean) = save(subtitleOutlineEnabledKey, enabled)
    suspend fun setSubtitleOutlineColor(color: Int) = save(subtitleOutlineColorKey, color)
    suspend fun setSubtitleOutlineWidth(width: Int) = save(subtitleOutlineWidthKey, width)
    suspend fun setMinBufferMs(ms: Int) = save(minBufferMsKey, ms)
    suspend fun setMaxBufferMs(ms: Int) = save(maxBufferMsKey, ms)
    suspend fun setBufferForPlaybackMs(ms: Int) = save(bufferForPlaybackMsKey, ms)
    suspend fun setBufferForPlaybackAfterRebufferMs(ms: Int) = save(bufferForPlaybackAfterRebufferMsKey, ms)
    suspend fun setTargetBufferSizeMb(sizeMb: Int) = save(targetBufferSizeMbKey, sizeMb)
    suspend fun setBackBufferDurationMs(ms: Int) = save(backBufferDurationMsKey, ms)
    suspend fun setRetainBackBufferFromKeyframe(enabled: Boolean) = save(retainBackBufferFromKeyframeKey, enabled)

    /** Returns every buffer and network setting to its default. */
    suspend fun resetNetworkSettingsToDefaults() {
        // All listed keys are removed in a single edit, so collectors of the settings flow get one
        // update with every default in place rather than one update per key. Because the keys are
        // removed instead of written with default values, a later change to a default also applies
        // to these settings.
        context.playerSettingsDataStore.edit { prefs -> networkKeys.forEach { prefs.remove(it) } }
    }
}

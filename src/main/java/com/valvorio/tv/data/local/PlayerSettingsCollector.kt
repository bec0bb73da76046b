/*
 * Maps one DataStore Preferences snapshot to one PlayerSettings and passes it on, so a
 * Flow<Preferences> collected through this class yields live player settings. The keys, and the
 * language, half-step and mode parsers, all come from store, which this class only reads from.
 * Each field follows one of a few patterns: a plain default for a missing Boolean or Int, valueOf
 * with a default for enum names, coerceIn bounds for sizes and counts, or a float key preferred
 * over its older integer form. Every field is read on its own, so settings that depend on a toggle
 * are kept even while it is off.
 */
package com.valvorio.tv.data.local

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts a PlayerSettings collector so it can receive raw Preferences snapshots, turning each
 * snapshot into a full PlayerSettings through the key names and normalizers on store.
 */
class PlayerSettingsCollector(
    private val downstream: FlowCollector<PlayerSettings>,
    private val store: PlayerSettingsDataStore
) : FlowCollector<Preferences> {
    /**
     * Emits exactly one PlayerSettings per snapshot. A key missing from the snapshot takes the
     * default written beside it, so an empty Preferences still yields a complete object.
     */
    override suspend fun emit(value: Preferences) {
        // A stored name that no longer matches an enum constant makes valueOf throw; runCatching
        // turns that into null, so it falls back to INTERNAL like a missing key.
        val preference = value[store.playerPreferenceKey]
            ?.let { name -> runCatching { PlayerPreference.valueOf(name) }.getOrNull() }
            ?: PlayerPreference.INTERNAL
        // What an absent or unrecognised value becomes is left to fromStoredValue, which gets null
        // when the key is missing.
        val libmpvVideoOutputMode =
            LibmpvVideoOutputMode.fromStoredValue(value[store.libmpvVideoOutputModeKey])
        // Off unless true was stored.
        val libmpvGpuNextDolbyVisionReshapingEnabled =
            value[store.libmpvGpuNextDolbyVisionReshapingEnabledKey]
                ?: false
        // libassRenderType below is read whatever this flag holds, so the chosen render type is
        // kept while libass is off.
        val useLibass = value[store.useLibassKey] ?: false
        // Same fallback as above written with try/catch: an unknown stored render type becomes
        // OVERLAY_OPEN_GL instead of failing the flow.
        val libassRenderType = value[store.libassRenderTypeKey]
            ?.let { name ->
                try {
                    // valueOf needs the exact constant name, case included, so a name stored in
                    // any other case also falls back.
                    LibassRenderType.valueOf(name)
                } catch (e: Exception) {
                    null
                }
            }
            ?: LibassRenderType.OVERLAY_OPEN_GL
        // Not range-checked here; any stored Int passes through unchanged.
        val decoderPriority = value[store.decoderPriorityKey] ?: 1
        // Tunneling and skip-silence both stay off until true is stored.
        val tunnelingEnabled = value[store.tunnelingEnabledKey] ?: false
        val skipSilenceEnabled = value[store.skipSilenceKey] ?: false
        // The normalizer runs on the default as well, so an absent key and a stored "device"
        // produce the same value.
        val preferredAudioLanguage = store.normalizeSelectableLanguageCode(
            value[store.preferredAudioLanguageKey] ?: "device"
        )
        // Stays null when unset, because the normalizer only runs on a stored value.
        val secondaryPreferredAudioLanguage = value[store.secondaryPreferredAudioLanguageKey]
            ?.let(store::normalizeSecondaryAudioLanguageCode)
        // libmpv audio passthrough is off by default.
        val libmpvAudioPassthroughEnabled = value[store.libmpvAudioPassthroughEnabledKey] ?: false
        // The loading, pause, clock and skip-intro options are on when never set, unlike most
        // flags here.
        val playerLoadingOverlayEnabled = value[store.loadingOverlayEnabledKey] ?: true
        val playerPauseOverlayEnabled = value[store.pauseOverlayEnabledKey] ?: true
        val playerOsdClockEnabled = value[store.osdClockEnabledKey] ?: true
        val playerSkipIntroEnabled = value[store.skipIntroEnabledKey] ?: true
        // Off unless stored true; the Dolby Vision conversion flags after it are read separately.
        val mapDV7ToHevc = value[store.mapDV7ToHevcKey] ?: false
        // Unlike the neighbouring experimental flags, this one is on when never set.
        val experimentalDv7ToDv81Enabled = value[store.experimentalDv7ToDv81EnabledKey] ?: true
        // Off by default.
        val experimentalDtsIecPassthroughEnabled =
            value[store.experimentalDtsIecPassthroughEnabledKey] ?: false
        // On when never set, while the two IEC audio options after it default to off.
        val fireOsCompatibilityFallbackEnabled =
            value[store.fireOsCompatibilityFallbackEnabledKey] ?: true
        val fireOsIecSuperviseAudioDelayEnabled =
            value[store.fireOsIecSuperviseAudioDelayEnabledKey] ?: false
        // Verbose IEC logging stays off until true is stored.
        val fireOsIecVerboseLoggingEnabled =
            value[store.fireOsIecVerboseLoggingEnabledKey] ?: false
        // Off by default, as is the preserve-mapping option below.
        val experimentalDv5ToDv81Enabled = value[store.experimentalDv5ToDv81EnabledKey] ?: false
        val experimentalDv7ToDv81PreserveMappingEnabled =
            value[store.experimentalDv7ToDv81PreserveMappingEnabledKey] ?: false
        // Without a valid stored mode, fall back to the legacy on/off frame rate matching flag
        val frameRateMatchingMode = value[store.frameRateMatchingModeKey]
            ?.let { raw -> runCatching { FrameRateMatchingMode.valueOf(raw) }.getOrNull() }
            ?: if (value[store.frameRateMatchingKey] == true) {
                // Only an explicit true on the legacy flag selects START_STOP; an absent or false
                // legacy flag gives OFF.
                FrameRateMatchingMode.START_STOP
            } else {
                // OFF is reached only when the mode key is missing or does not parse and the
                // legacy flag is not true; a stored "OFF" mode wins even over a legacy true.
                FrameRateMatchingMode.OFF
            }
        // Off unless stored true, and read separately from the frame rate mode.
        val resolutionMatchingEnabled = value[store.resolutionMatchingEnabledKey] ?: false
        // A missing or unknown name gives MANUAL.
        val streamAutoPlayMode = value[store.streamAutoPlayModeKey]
            ?.let { name -> runCatching { StreamAutoPlayMode.valueOf(name) }.getOrNull() }
            ?: StreamAutoPlayMode.MANUAL
        // Defaults to ALL_SOURCES; the selected addon set below is read whatever source is chosen.
        val streamAutoPlaySource = value[store.streamAutoPlaySourceKey]
            ?.let { name -> runCatching { StreamAutoPlaySource.valueOf(name) }.getOrNull() }
            ?: StreamAutoPlaySource.ALL_SOURCES
        // The stored set as it is, empty when never saved; nothing here checks the names.
        val streamAutoPlaySelectedAddons =
            value[store.streamAutoPlaySelectedAddonsKey] ?: emptySet()
        // Empty when unset; the text is not compiled here, so any string passes through.
        val streamAutoPlayRegex = value[store.streamAutoPlayRegexKey] ?: ""
        // Next-episode auto-play is off by default, while preferring the binge group below is on.
        val streamAutoPlayNextEpisodeEnabled =
            value[store.streamAutoPlayNextEpisodeEnabledKey] ?: false
        val streamAutoPlayPreferBingeGroupForNextEpisode =
            value[store.streamAutoPlayPreferBingeGroupForNextEpisodeKey] ?: true
        // Both thresholds below are computed whatever the mode; a legacy Int percent of 98 becomes
        // 98f before going to normalizeHalfStep with min 97 and max 99.5.
        val nextEpisodeThresholdMode = value[store.nextEpisodeThresholdModeKey]
            ?.let { raw -> runCatching { NextEpisodeThresholdMode.valueOf(raw) }.getOrNull() }
            ?: NextEpisodeThresholdMode.PERCENTAGE
        // Float keys take precedence over the legacy integer keys
        val nextEpisodeThresholdPercent = store.normalizeHalfStep(
            value[store.nextEpisodeThresholdPercentKey]
                ?: value[store.nextEpisodeThresholdPercentLegacyKey]?.toFloat()
                ?: 99f,
            min = 97f,
            max = 99.5f
        )
        // Same precedence as the percent threshold: a legacy Int of 3 becomes 3f, and both float
        // and legacy values go through the 1 to 3.5 bounds.
        val nextEpisodeThresholdMinutesBeforeEnd = store.normalizeHalfStep(
            value[store.nextEpisodeThresholdMinutesBeforeEndKey]
                ?: value[store.nextEpisodeThresholdMinutesBeforeEndLegacyKey]?.toFloat()
                ?: 2f,
            min = 1f,
            max = 3.5f
        )
        // Reuse is off when unset; the cache hours below are still read and clamped.
        val streamReuseLastLinkEnabled = value[store.streamReuseLastLinkEnabledKey] ?: false
        // Clamped to 1..168 hours; a stored 0 reads as 1 and 500 reads as 168, one week.
        val streamReuseLastLinkCacheHours = (value[store.streamReuseLastLinkCacheHoursKey] ?: 24)
            .coerceIn(1, 168)
        // Off by default, like the other stream list options down to the movie year filter.
        val uniformStreamFormattingEnabled =
            value[store.uniformStreamFormattingEnabledKey] ?: false
        val groupStreamsAcrossAddonsEnabled =
            value[store.groupStreamsAcrossAddonsEnabledKey] ?: false
        // Deduplication has its own key, read even while grouping across addons is off.
        val deduplicateGroupedStreamsEnabled =
            value[store.deduplicateGroupedStreamsEnabledKey] ?: false
        val filterWebDolbyVisionStreamsEnabled =
            value[store.filterWebDolbyVisionStreamsEnabledKey] ?: false
        val filterEpisodeMismatchStreamsEnabled =
            value[store.filterEpisodeMismatchStreamsEnabledKey] ?: false
        val filterMovieYearMismatchStreamsEnabled =
            value[store.filterMovieYearMismatchStreamsEnabledKey] ?: false
        // The result for a missing or odd value is left to store.parseSubtitleOrganizationMode,
        // which gets null when the key is absent.
        val subtitleOrganizationMode =
            store.parseSubtitleOrganizationMode(value[store.subtitleOrganizationModeKey])
        // Same for the cache mode; vodCacheSizeMb below is read and clamped whatever mode is
        // chosen.
        val vodCacheSizeMode = store.parseVodCacheSizeMode(value[store.vodCacheSizeModeKey])
        // A stored 50 reads as 100 and 100000 reads as 65536; the default of 500 is within range.
        val vodCacheSizeMb = (value[store.vodCacheSizeMbKey] ?: 500).coerceIn(
            100,
            65536
        )
        // Off by default; the connection count and chunk size are still read and clamped while it
        // is off.
        val useParallelConnections = value[store.useParallelConnectionsKey] ?: false
        // The default equals the lower bound; a stored 1 reads as 2 and 8 reads as 4.
        val parallelConnectionCount = (value[store.parallelConnectionCountKey] ?: 2)
            .coerceIn(2, 4)
        // A stored 4 reads as 8 and 256 reads as 128.
        val parallelChunkSizeMb = (value[store.parallelChunkSizeMbKey] ?: 16)
            .coerceIn(8, 128)
        // Receives null when unset, leaving the default to store.parseAddonSubtitleStartupMode.
        val addonSubtitleStartupMode = store.parseAddonSubtitleStartupMode(
            value[store.addonSubtitleStartupModeKey]
        )
        // Buffer logging stays off until true is stored.
        val enableBufferLogs = value[store.enableBufferLogsKey] ?: false
        // Colors are stored as packed ARGB Ints, so the Compose defaults are converted with toArgb
        // to match the stored form. Size, offset and outline width are passed through without
        // clamping.
        val subtitleStyle = SubtitleStyleSettings(
            preferredLanguage = store.normalizeSelectableLanguageCode(
                value[store.subtitlePreferredLanguageKey] ?: "en"
            ),
            secondaryPreferredLanguage = value[store.subtitleSecondaryLanguageKey]
                ?.let(store::normalizeSelectableLanguageCode),
            size = value[store.subtitleSizeKey] ?: 100,
            verticalOffset = value[store.subtitleVerticalOffsetKey] ?: 5,
            bold = value[store.subtitleBoldKey] ?: false,
            textColor = value[store.subtitleTextColorKey] ?: Color.White.toArgb(),
            backgroundColor = value[store.subtitleBackgroundColorKey] ?: Color.Transparent.toArgb(),
            outlineEnabled = value[store.subtitleOutlineEnabledKey] ?: true,
            outlineColor = value[store.subtitleOutlineColorKey] ?: Color.Black.toArgb(),
            outlineWidth = value[store.subtitleOutlineWidthKey] ?: 2
        )
        // Only targetBufferSizeMb is clamped, with a floor of 0 so a stored negative becomes 0;
        // the millisecond values are used exactly as stored.
        val bufferSettings = BufferSettings(
            minBufferMs = value[store.minBufferMsKey] ?: 20000,
            maxBufferMs = value[store.maxBufferMsKey] ?: 50000,
            bufferForPlaybackMs = value[store.bufferForPlaybackMsKey] ?: 3000,
            bufferForPlaybackAfterRebufferMs = value[store.bufferForPlaybackAfterRebufferMsKey] ?: 5000,
            targetBufferSizeMb = (value[store.targetBufferSizeMbKey] ?: 100).coerceAtLeast(0),
            backBufferDurationMs = value[store.backBufferDurationMsKey] ?: 0,
            retainBackBufferFromKeyframe = value[store.retainBackBufferFromKeyframeKey] ?: false
        )
        // Suspends until the downstream collector has handled this value, so the next snapshot is
        // not mapped before then.
        downstream.emit(
            PlayerSettings(
                playerPreference = preference,
                libmpvVideoOutputMode = libmpvVideoOutputMode,
                libmpvGpuNextDolbyVisionReshapingEnabled =
                    libmpvGpuNextDolbyVisionReshapingEnabled,
                useLibass = useLibass,
                libassRenderType = libassRenderType,
                subtitleStyle = subtitleStyle,
                bufferSettings = bufferSettings,
                decoderPriority = decoderPriority,
                tunnelingEnabled = tunnelingEnabled,
                skipSilenceEnabled = skipSilenceEnabled,
                preferredAudioLanguage = preferredAudioLanguage,
                secondaryPreferredAudioLanguage = secondaryPreferredAudioLanguage,
                libmpvAudioPassthroughEnabled = libmpvAudioPassthroughEnabled,
                loadingOverlayEnabled = playerLoadingOverlayEnabled,
                pauseOverlayEnabled = playerPauseOverlayEnabled,
                osdClockEnabled = playerOsdClockEnabled,
                skipIntroEnabled = playerSkipIntroEnabled,
                mapDV7ToHevc = mapDV7ToHevc,
                experimentalDv7ToDv81Enabled = experimentalDv7ToDv81Enabled,
                experimentalDtsIecPassthroughEnabled =
                    experimentalDtsIecPassthroughEnabled,
                fireOsCompatibilityFallbackEnabled = fireOsCompatibilityFallbackEnabled,
                fireOsIecSuperviseAudioDelayEnabled = fireOsIecSuperviseAudioDelayEnabled,
                fireOsIecVerboseLoggingEnabled = fireOsIecVerboseLoggingEnabled,
                experimentalDv5ToDv81Enabled = experimentalDv5ToDv81Enabled,
                experimentalDv7ToDv81PreserveMappingEnabled =
                    experimentalDv7ToDv81PreserveMappingEnabled,
                frameRateMatchingMode = frameRateMatchingMode,
                resolutionMatchingEnabled = resolutionMatchingEnabled,
                streamAutoPlayMode = streamAutoPlayMode,
                streamAutoPlaySource = streamAutoPlaySource,
                streamAutoPlaySelectedAddons = streamAutoPlaySelectedAddons,
                streamAutoPlayRegex = streamAutoPlayRegex,
                streamAutoPlayNextEpisodeEnabled = streamAutoPlayNextEpisodeEnabled,
                streamAutoPlayPreferBingeGroupForNextEpisode = streamAutoPlayPreferBingeGroupForNextEpisode,
                nextEpisodeThresholdMode = nextEpisodeThresholdMode,
                nextEpisodeThresholdPercent = nextEpisodeThresholdPercent,
                nextEpisodeThresholdMinutesBeforeEnd = nextEpisodeThresholdMinutesBeforeEnd,
                streamReuseLastLinkEnabled = streamReuseLastLinkEnabled,
                streamReuseLastLinkCacheHours = streamReuseLastLinkCacheHours,
                uniformStreamFormattingEnabled = uniformStreamFormattingEnabled,
                groupStreamsAcrossAddonsEnabled = groupStreamsAcrossAddonsEnabled,
                deduplicateGroupedStreamsEnabled = deduplicateGroupedStreamsEnabled,
                filterWebDolbyVisionStreamsEnabled = filterWebDolbyVisionStreamsEnabled,
                filterEpisodeMismatchStreamsEnabled = filterEpisodeMismatchStreamsEnabled,
                filterMovieYearMismatchStreamsEnabled = filterMovieYearMismatchStreamsEnabled,
                subtitleOrganizationMode = subtitleOrganizationMode,
                vodCacheSizeMode = vodCacheSizeMode,
                vodCacheSizeMb = vodCacheSizeMb,
                useParallelConnections = useParallelConnections,
                parallelConnectionCount = parallelConnectionCount,
                parallelChunkSizeMb = parallelChunkSizeMb,
                addonSubtitleStartupMode = addonSubtitleStartupMode,
                enableBufferLogs = enableBufferLogs
            )
        )
    }
}

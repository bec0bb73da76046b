/*
 * Adds the playback page's rows to a `LazyListScope`. Small helpers turn a string id and a value
 * into a toggle, value or stepper row item. Each section builder adds its divider and header, then
 * returns early unless the shared `expanded` state names its own section. Within a section, rows
 * that depend on another setting are listed only when that setting allows them. Rows report
 * changes only through the callbacks passed in; no setting is changed here.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.valvorio.tv.R
import com.valvorio.tv.data.local.LibassRenderType
import com.valvorio.tv.data.local.NextEpisodeThresholdMode
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettings
import com.valvorio.tv.data.local.StreamAutoPlayMode
import com.valvorio.tv.data.local.StreamAutoPlaySource
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * One-pixel line in the border colour that separates sections.
 */
internal val playbackSettingsDividerItem: @Composable LazyItemScope.() -> Unit = {
    val colors = ValvorioColors

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .height(1.dp)
            .background(colors.border)
    )
}

/** A section's heading; it opens the section and closes the one that was open. */
internal fun LazyListScope.playbackSectionHeader(
    section: PlaybackSection,
    title: Int,
    subtitle: Int,
    expanded: MutableState<PlaybackSection?>,
    modifier: Modifier = Modifier,
) {
    // The section itself is the item key, so the heading keeps its identity when rows above it
    // appear or vanish. A click on the open section closes it. A click on another section sets
    // that one, which also closes the previous section.
    item(key = section) {
        SettingsSectionHeader(
            title = stringResource(title),
            subtitle = stringResource(subtitle),
            expanded = expanded.value == section,
            onClick = { expanded.value = if (expanded.value == section) null else section },
            modifier = modifier,
        )
    }
}

internal fun LazyListScope.toggleItem(title: Int, subtitle: Int?, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The subtitle is optional; null gives a row without a second line.
    item { SettingsToggleRow(stringResource(title), subtitle?.let { stringResource(it) }, checked, onChange) }
}

internal fun LazyListScope.valueItem(title: Int, onClick: () -> Unit, value: @Composable () -> String) {
    // `value` is composable and called inside the item, so it can use `stringResource` and reads
    // the label when the row is composed.
    item { SettingsValueRow(stringResource(title), value(), onClick) }
}

internal fun LazyListScope.stepperItem(title: Int, subtitle: Int?, value: String, onDecrease: () -> Unit, onIncrease: () -> Unit) {
    // The displayed value is a ready-made string; each button calls its callback without computing
    // anything here.
    item { SettingsStepperRow(stringResource(title), subtitle?.let { stringResource(it) }, value, onDecrease, onIncrease) }
}

/**
 * General, then audio. [expanded] is the open section, [advancedShown] shows the advanced audio
 * options. The overlays, clock and skip intro belong to the app's players, so an external player
 * hides them.
 */
internal fun playbackGeneralAudioItems(
    settings: PlayerSettings,
    generalUi: PlaybackGeneralUi,
    focusRequester: FocusRequester,
    onLoadingOverlayChange: (Boolean) -> Unit,
    onPauseOverlayChange: (Boolean) -> Unit,
    onOsdClockChange: (Boolean) -> Unit,
    onSkipIntroChange: (Boolean) -> Unit,
    onResolutionMatchingChange: (Boolean) -> Unit,
    onFrameRateClick: () -> Unit,
    onAudioLanguageClick: () -> Unit,
    onDecoderPriorityClick: () -> Unit,
    onTunnelingChange: (Boolean) -> Unit,
    onSkipSilenceChange: (Boolean) -> Unit,
    onLibmpvAudioPassthroughChange: (Boolean) -> Unit,
    onDtsIecPassthroughChange: (Boolean) -> Unit,
    onFireOsSuperviseAudioDelayChange: (Boolean) -> Unit,
    expanded: MutableState<PlaybackSection?>,
    advancedShown: MutableState<Boolean>,
    scope: LazyListScope,
): Any? = with(scope) {
    // Only the general heading carries the page's `focusRequester`, so it is the row that can take
    // the page's first focus.
    playbackSectionHeader(PlaybackSection.GENERAL, R.string.playback_section_general, R.string.playback_section_general_desc, expanded, Modifier.focusRequester(focusRequester))
    if (expanded.value == PlaybackSection.GENERAL) {
        // With an external player the four overlay, clock and skip-intro switches are left out.
        // Frame rate and resolution matching stay.
        if (!generalUi.isExternalPlayer) {
            toggleItem(R.string.playback_loading_overlay, R.string.playback_loading_overlay_sub, settings.loadingOverlayEnabled, onLoadingOverlayChange)
            toggleItem(R.string.playback_pause_overlay, R.string.playback_pause_overlay_sub, settings.pauseOverlayEnabled, onPauseOverlayChange)
            toggleItem(R.string.playback_osd_clock, R.string.playback_show_clock_sub, settings.osdClockEnabled, onOsdClockChange)
            toggleItem(R.string.playback_skip_intro, R.string.playback_skip_intro_sub, settings.skipIntroEnabled, onSkipIntroChange)
        }
        valueItem(R.string.playback_auto_frame_rate, onFrameRateClick) { generalUi.frameRateMatchingLabel }
        toggleItem(R.string.playback_resolution_matching, R.string.playback_resolution_matching_sub, settings.resolutionMatchingEnabled, onResolutionMatchingChange)
    }
    // The general section has no divider above it; each later section starts with one.
    item(content = playbackSettingsDividerItem)
    playbackSectionHeader(PlaybackSection.AUDIO, R.string.playback_section_audio, R.string.playback_section_audio_desc, expanded)
    if (expanded.value == PlaybackSection.AUDIO) {
        valueItem(R.string.audio_preferred_lang, onAudioLanguageClick) { languageLabel(settings.preferredAudioLanguage) }
        valueItem(R.string.audio_decoder_priority, onDecoderPriorityClick) { stringResource(decoderPriorityChoices.titleOf(settings.decoderPriority)) }
        toggleItem(R.string.audio_tunneled, R.string.audio_tunneled_sub, settings.tunnelingEnabled, onTunnelingChange)
        toggleItem(R.string.audio_skip_silence, R.string.audio_skip_silence_sub, settings.skipSilenceEnabled, onSkipSilenceChange)
        toggleItem(R.string.audio_libmpv_passthrough_title, R.string.audio_libmpv_passthrough_sub, settings.libmpvAudioPassthroughEnabled, onLibmpvAudioPassthroughChange)
        // A nested heading that flips `advancedShown`. It is separate from `expanded`, so the
        // advanced rows keep their open or closed state when the audio section is collapsed and
        // reopened.
        item {
            SettingsSectionHeader(
                title = stringResource(R.string.audio_advanced_section),
                subtitle = stringResource(R.string.audio_advanced_warning),
                expanded = advancedShown.value,
                onClick = { advancedShown.value = !advancedShown.value },
            )
        }
        // The DTS passthrough and audio delay switches are listed only while the advanced heading
        // is open.
        if (advancedShown.value) {
            toggleItem(R.string.audio_dts_iec_experimental_title, R.string.audio_dts_iec_experimental_sub, settings.experimentalDtsIecPassthroughEnabled, onDtsIecPassthroughChange)
            toggleItem(R.string.audio_fire_os_supervise_audio_delay_title, R.string.audio_fire_os_supervise_audio_delay_sub, settings.fireOsIecSuperviseAudioDelayEnabled, onFireOsSuperviseAudioDelayChange)
        }
    }
    // The `with` block ends with `Unit`, which becomes the `Any?` result.
    Unit
}

/** The video half of the audio section: the Dolby Vision conversions and the Fire OS fallback. */
internal fun LazyListScope.playbackVideoItems(
    settings: PlayerSettings,
    expanded: PlaybackSection?,
    onMapDv7ToHevcChange: (Boolean) -> Unit,
    onDv7ToDv81Change: (Boolean) -> Unit,
    onDv7ToDv81PreserveMappingChange: (Boolean) -> Unit,
    onDv5ToDv81Change: (Boolean) -> Unit,
    onFireOsCompatibilityFallbackChange: (Boolean) -> Unit,
) {
    // No header of its own: these rows appear only while the audio section is open, under a video
    // group title.
    if (expanded != PlaybackSection.AUDIO) return
    item { SettingsGroupTitle(stringResource(R.string.video_section)) }
    toggleItem(R.string.audio_dv_title, R.string.audio_dv_sub, settings.mapDV7ToHevc, onMapDv7ToHevcChange)
    toggleItem(R.string.audio_dv_experimental_title, R.string.audio_dv_experimental_sub, settings.experimentalDv7ToDv81Enabled, onDv7ToDv81Change)
    // The preserve-mapping switch is shown only while the DV7 to DV8.1 conversion is on.
    if (settings.experimentalDv7ToDv81Enabled) {
        toggleItem(R.string.audio_dv_experimental_preserve_mapping_title, R.string.audio_dv_experimental_preserve_mapping_sub, settings.experimentalDv7ToDv81PreserveMappingEnabled, onDv7ToDv81PreserveMappingChange)
    }
    toggleItem(R.string.audio_dv5_compatibility_title, R.string.audio_dv5_compatibility_sub, settings.experimentalDv5ToDv81Enabled, onDv5ToDv81Change)
    toggleItem(R.string.audio_fire_os_compatibility_fallback_title, R.string.audio_fire_os_compatibility_fallback_sub, settings.fireOsCompatibilityFallbackEnabled, onFireOsCompatibilityFallbackChange)
}

/** The player and stream selection. [expanded] is the open section. */
internal fun playbackStreamSelectionItems(
    settings: PlayerSettings,
    onPlayerClick: () -> Unit,
    onLibmpvVideoOutputClick: () -> Unit,
    onAutoPlayModeClick: () -> Unit,
    onAutoPlaySourceClick: () -> Unit,
    onAutoPlayAddonsClick: () -> Unit,
    onAutoPlayRegexClick: () -> Unit,
    onAutoPlayNextEpisodeChange: (Boolean) -> Unit,
    onPreferBingeGroupChange: (Boolean) -> Unit,
    onThresholdPercentChange: (Float) -> Unit,
    onThresholdMinutesChange: (Float) -> Unit,
    onReuseLastLinkChange: (Boolean) -> Unit,
    onUniformFormattingChange: (Boolean) -> Unit,
    onGroupAcrossAddonsChange: (Boolean) -> Unit,
    onDeduplicateGroupedChange: (Boolean) -> Unit,
    onFilterWebDolbyVisionChange: (Boolean) -> Unit,
    onFilterEpisodeMismatchChange: (Boolean) -> Unit,
    onFilterMovieYearMismatchChange: (Boolean) -> Unit,
    streamSelectionUi: PlaybackStreamSelectionUi,
    onThresholdModeClick: () -> Unit,
    expanded: MutableState<PlaybackSection?>,
    onLastLinkCacheClick: () -> Unit,
    onGpuNextDolbyVisionReshapingChange: (Boolean) -> Unit,
    scope: LazyListScope,
): Any? = with(scope) {
    item(content = playbackSettingsDividerItem)
    playbackSectionHeader(PlaybackSection.STREAM_SELECTION, R.string.playback_section_player, R.string.playback_section_player_desc, expanded)
    // Returns from the `with` block only, after the divider and header are added.
    if (expanded.value != PlaybackSection.STREAM_SELECTION) return@with
    valueItem(R.string.playback_player, onPlayerClick) { streamSelectionUi.playerPreferenceLabel }
    // The video output row, and the gpu-next reshaping switch under it, exist only for the libmpv
    // player.
    if (settings.playerPreference == PlayerPreference.LIBMPV) {
        valueItem(R.string.libmpv_video_output_title, onLibmpvVideoOutputClick) { streamSelectionUi.libmpvVideoOutputLabel }
        // The reshaping switch is listed only when the chosen output mode's
        // `usesGpuNextRenderer()` returns true.
        if (settings.libmpvVideoOutputMode.usesGpuNextRenderer()) {
            toggleItem(R.string.libmpv_gpu_next_dv_reshaping_title, R.string.libmpv_gpu_next_dv_reshaping_sub, settings.libmpvGpuNextDolbyVisionReshapingEnabled, onGpuNextDolbyVisionReshapingChange)
        }
    }
    valueItem(R.string.autoplay_stream_selection, onAutoPlayModeClick) { stringResource(streamAutoPlayModeChoices.titleOf(settings.streamAutoPlayMode)) }
    valueItem(R.string.autoplay_scope, onAutoPlaySourceClick) { stringResource(streamAutoPlaySourceChoices.titleOf(settings.streamAutoPlaySource)) }
    if (settings.streamAutoPlaySource == StreamAutoPlaySource.INSTALLED_ADDONS_ONLY) {
        valueItem(R.string.autoplay_allowed_addons, onAutoPlayAddonsClick) {
            // An empty selection shows the "all addons" text; otherwise the row shows how many
            // addons are selected, e.g. "3".
            if (settings.streamAutoPlaySelectedAddons.isEmpty()) stringResource(R.string.autoplay_all_addons) else settings.streamAutoPlaySelectedAddons.size.toString()
        }
    }
    // The pattern row appears only in regex mode and shows the saved pattern as it is.
    if (settings.streamAutoPlayMode == StreamAutoPlayMode.REGEX_MATCH) {
        valueItem(R.string.autoplay_regex_title, onAutoPlayRegexClick) { settings.streamAutoPlayRegex }
    }
    toggleItem(R.string.autoplay_next_episode, R.string.autoplay_next_episode_sub, settings.streamAutoPlayNextEpisodeEnabled, onAutoPlayNextEpisodeChange)
    // Preferring the binge group only matters with next-episode auto-play on, so its switch is
    // hidden otherwise.
    if (settings.streamAutoPlayNextEpisodeEnabled) {
        toggleItem(R.string.autoplay_prefer_binge_group, R.string.autoplay_prefer_binge_group_sub, settings.streamAutoPlayPreferBingeGroupForNextEpisode, onPreferBingeGroupChange)
    }
    valueItem(R.string.autoplay_threshold_mode, onThresholdModeClick) { stringResource(nextEpisodeThresholdModeChoices.titleOf(settings.nextEpisodeThresholdMode)) }
    // Steps by 0.5 with no bounds here; 90.0 becomes 89.5 or 90.5, shown as "90.0%". `format` uses
    // the default locale, so some locales show a comma.
    if (settings.nextEpisodeThresholdMode == NextEpisodeThresholdMode.PERCENTAGE) {
        val percent = settings.nextEpisodeThresholdPercent
        stepperItem(R.string.autoplay_threshold_pct_title, R.string.autoplay_threshold_pct_sub, "%.1f%%".format(percent), { onThresholdPercentChange(percent - 0.5f) }, { onThresholdPercentChange(percent + 0.5f) })
    } else {
        val minutes = settings.nextEpisodeThresholdMinutesBeforeEnd
        stepperItem(R.string.autoplay_threshold_min_title, R.string.autoplay_threshold_min_sub, "%.1f min".format(minutes), { onThresholdMinutesChange(minutes - 0.5f) }, { onThresholdMinutesChange(minutes + 0.5f) })
    }
    toggleItem(R.string.autoplay_reuse_last_link, R.string.autoplay_reuse_last_link_sub, settings.streamReuseLastLinkEnabled, onReuseLastLinkChange)
    // The cache hours row appears only while last-link reuse is on.
    if (settings.streamReuseLastLinkEnabled) {
        valueItem(R.string.autoplay_last_link_cache, onLastLinkCacheClick) { "${settings.streamReuseLastLinkCacheHours} h" }
    }
    toggleItem(R.string.streams_uniform_formatting_title, R.string.streams_uniform_formatting_sub, settings.uniformStreamFormattingEnabled, onUniformFormattingChange)
    toggleItem(R.string.streams_group_across_addons_title, R.string.streams_group_across_addons_sub, settings.groupStreamsAcrossAddonsEnabled, onGroupAcrossAddonsChange)
    // Deduplication is offered only while streams are grouped across addons.
    if (settings.groupStreamsAcrossAddonsEnabled) {
        toggleItem(R.string.streams_deduplicate_grouped_title, R.string.streams_deduplicate_grouped_sub, settings.deduplicateGroupedStreamsEnabled, onDeduplicateGroupedChange)
    }
    toggleItem(R.string.streams_filter_dv5_webdl_title, R.string.streams_filter_dv5_webdl_sub, settings.filterWebDolbyVisionStreamsEnabled, onFilterWebDolbyVisionChange)
    toggleItem(R.string.streams_filter_wrong_episodes_title, R.string.streams_filter_wrong_episodes_sub, settings.filterEpisodeMismatchStreamsEnabled, onFilterEpisodeMismatchChange)
    toggleItem(R.string.streams_filter_wrong_movie_year_title, R.string.streams_filter_wrong_movie_year_sub, settings.filterMovieYearMismatchStreamsEnabled, onFilterMovieYearMismatchChange)
}

/**
 * The subtitles. [expanded] is the open section. An external player draws its own subtitles, so
 * it hides their style.
 */
internal fun playbackSubtitleItems(
    settings: PlayerSettings,
    onLanguageClick: () -> Unit,
    onSecondaryLanguageClick: () -> Unit,
    onOrganizationClick: () -> Unit,
    onTextColorClick: () -> Unit,
    onBackgroundColorClick: () -> Unit,
    onOutlineColorClick: () -> Unit,
    onUseLibassChange: (Boolean) -> Unit,
    onBoldChange: (Boolean) -> Unit,
    onOutlineChange: (Boolean) -> Unit,
    onSizeChange: (Int) -> Unit,
    onVerticalOffsetChange: (Int) -> Unit,
    onLibassRenderTypeChange: (LibassRenderType) -> Unit,
    generalUi: PlaybackGeneralUi,
    expanded: MutableState<PlaybackSection?>,
    scope: LazyListScope,
): Any? = with(scope) {
    // Read before the early returns so all subtitle rows share one style.
    val style = settings.subtitleStyle
    item(content = playbackSettingsDividerItem)
    playbackSectionHeader(PlaybackSection.SUBTITLES, R.string.playback_section_subtitles, R.string.playback_section_subtitles_desc, expanded)
    // Returns from the `with` block once the divider and header are in place, when subtitles are
    // not the open section.
    if (expanded.value != PlaybackSection.SUBTITLES) return@with
    valueItem(R.string.sub_preferred_lang, onLanguageClick) { languageLabel(style.preferredLanguage) }
    valueItem(R.string.sub_secondary_lang, onSecondaryLanguageClick) { style.secondaryPreferredLanguage?.let { languageLabel(it) } ?: stringResource(R.string.sub_not_set) }
    valueItem(R.string.sub_organization, onOrganizationClick) { stringResource(subtitleOrganizationChoices.titleOf(settings.subtitleOrganizationMode)) }
    // For an external player, only language, secondary language and organization remain.
    if (generalUi.isExternalPlayer) return@with
    item(content = playbackSubtitleSectionItem)
    // Steps by 10, and each direction clamps only its own end of 50..300. At 55, decrease gives
    // 45, which becomes 50. At 295, increase gives 305, which becomes 300.
    stepperItem(R.string.sub_size, null, "${style.size}%", { onSizeChange((style.size - 10).coerceAtLeast(50)) }, { onSizeChange((style.size + 10).coerceAtMost(300)) })
    // Steps by 1 within 0..50. At 0, decrease stays 0; at 50, increase stays 50.
    stepperItem(R.string.sub_vertical_offset, null, "${style.verticalOffset}", { onVerticalOffsetChange((style.verticalOffset - 1).coerceAtLeast(0)) }, { onVerticalOffsetChange((style.verticalOffset + 1).coerceAtMost(50)) })
    toggleItem(R.string.sub_bold, R.string.sub_bold_sub, style.bold, onBoldChange)
    valueItem(R.string.sub_text_color, onTextColorClick) { colorLabel(style.textColor) }
    valueItem(R.string.sub_bg_color, onBackgroundColorClick) { colorLabel(style.backgroundColor) }
    toggleItem(R.string.sub_outline, R.string.sub_outline_sub, style.outlineEnabled, onOutlineChange)
    // The outline colour row is shown only while the outline is on.
    if (style.outlineEnabled) valueItem(R.string.sub_outline_color, onOutlineColorClick) { colorLabel(style.outlineColor) }
    item(content = playbackSubtitleAdvancedSectionItem)
    toggleItem(R.string.sub_libass, R.string.sub_libass_sub, settings.useLibass, onUseLibassChange)
    // The render-type heading and rows exist only while libass is on.
    if (settings.useLibass) {
        item(content = playbackSubtitleLibassModeItem)
        // One row per `libassRenderTypeChoices` entry, in list order. The row whose value equals
        // the saved render type is marked selected, and a click reports that choice.
        libassRenderTypeChoices.forEach { choice ->
            item {
                RenderTypeSettingsItem(
                    stringResource(choice.title),
                    stringResource(choice.subtitle!!),
                    settings.libassRenderType == choice.value,
                    { onLibassRenderTypeChange(choice.value) },
                    AddonSubtitleNoOpAction,
                    true,
                    currentComposer,
                    0,
                    0,
                )
            }
        }
    }
    // The `with` block ends with `Unit`, which becomes the `Any?` result.
    Unit
}

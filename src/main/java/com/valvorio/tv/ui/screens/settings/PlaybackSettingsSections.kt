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
 * Padding comes before height and background, so the 1dp line is drawn inset 4dp from each side
 * rather than edge to edge.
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
    item { SettingsToggleRow(stringResource(title), subtitle?.let { stringResource(it) }, checked, onChange) }
}

internal fun LazyListScope.valueItem(title: Int, onClick: () -> Unit, value: @Composable () -> String) {
    item { SettingsValueRow(stringResource(title), value(), onClick) }
}

internal fun LazyListScope.stepperItem(title: Int, subtitle: Int?, value: String, onDecrease: () -> Unit, onIncrease: () -> Unit) {
    item { SettingsStepperRow(stringResource(title), subtitle?.let { stringResource(it) }, value, onDecrease, onIncrease) }
}

/**
 * General, then audio: onChange1..5 switch the loading overlay, pause overlay, clock, skip intro
 * and resolution matching; onClick1..3 open the frame rate, audio language and decoder choices;
 * onChange6..10 switch tunneling, skip silence, libmpv passthrough, DTS passthrough and Fire OS
 * delay supervision. state1 is the open section, state2 shows the advanced audio options. The
 * overlays, clock and skip intro belong to the app's players, so an external player hides them.
 */
internal fun playbackSectionsItems42(
    settings: PlayerSettings,
    generalUi: PlaybackGeneralUi,
    focusRequester: FocusRequester,
    onChange1: (Boolean) -> Unit,
    onChange2: (Boolean) -> Unit,
    onChange3: (Boolean) -> Unit,
    onChange4: (Boolean) -> Unit,
    onChange5: (Boolean) -> Unit,
    onClick1: () -> Unit,
    onClick2: () -> Unit,
    onClick3: () -> Unit,
    onChange6: (Boolean) -> Unit,
    onChange7: (Boolean) -> Unit,
    onChange8: (Boolean) -> Unit,
    onChange9: (Boolean) -> Unit,
    onChange10: (Boolean) -> Unit,
    state1: MutableState<PlaybackSection?>,
    state2: MutableState<Boolean>,
    scope: LazyListScope,
): Any? = with(scope) {
    val expanded = state1
    playbackSectionHeader(PlaybackSection.GENERAL, R.string.playback_section_general, R.string.playback_section_general_desc, expanded, Modifier.focusRequester(focusRequester))
    if (expanded.value == PlaybackSection.GENERAL) {
        if (!generalUi.isExternalPlayer) {
            toggleItem(R.string.playback_loading_overlay, R.string.playback_loading_overlay_sub, settings.loadingOverlayEnabled, onChange1)
            toggleItem(R.string.playback_pause_overlay, R.string.playback_pause_overlay_sub, settings.pauseOverlayEnabled, onChange2)
            toggleItem(R.string.playback_osd_clock, R.string.playback_show_clock_sub, settings.osdClockEnabled, onChange3)
            toggleItem(R.string.playback_skip_intro, R.string.playback_skip_intro_sub, settings.skipIntroEnabled, onChange4)
        }
        valueItem(R.string.playback_auto_frame_rate, onClick1) { generalUi.frameRateMatchingLabel }
        toggleItem(R.string.playback_resolution_matching, R.string.playback_resolution_matching_sub, settings.resolutionMatchingEnabled, onChange5)
    }
    item(content = playbackSettingsDividerItem)
    playbackSectionHeader(PlaybackSection.AUDIO, R.string.playback_section_audio, R.string.playback_section_audio_desc, expanded)
    if (expanded.value == PlaybackSection.AUDIO) {
        valueItem(R.string.audio_preferred_lang, onClick2) { languageLabel(settings.preferredAudioLanguage) }
        valueItem(R.string.audio_decoder_priority, onClick3) { stringResource(decoderPriorityChoices.titleOf(settings.decoderPriority)) }
        toggleItem(R.string.audio_tunneled, R.string.audio_tunneled_sub, settings.tunnelingEnabled, onChange6)
        toggleItem(R.string.audio_skip_silence, R.string.audio_skip_silence_sub, settings.skipSilenceEnabled, onChange7)
        toggleItem(R.string.audio_libmpv_passthrough_title, R.string.audio_libmpv_passthrough_sub, settings.libmpvAudioPassthroughEnabled, onChange8)
        val advancedShown = state2
        item {
            SettingsSectionHeader(
                title = stringResource(R.string.audio_advanced_section),
                subtitle = stringResource(R.string.audio_advanced_warning),
                expanded = advancedShown.value,
                onClick = { advancedShown.value = !advancedShown.value },
            )
        }
        if (advancedShown.value) {
            toggleItem(R.string.audio_dts_iec_experimental_title, R.string.audio_dts_iec_experimental_sub, settings.experimentalDtsIecPassthroughEnabled, onChange9)
            toggleItem(R.string.audio_fire_os_supervise_audio_delay_title, R.string.audio_fire_os_supervise_audio_delay_sub, settings.fireOsIecSuperviseAudioDelayEnabled, onChange10)
        }
    }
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
    if (expanded != PlaybackSection.AUDIO) return
    item { SettingsGroupTitle(stringResource(R.string.video_section)) }
    toggleItem(R.string.audio_dv_title, R.string.audio_dv_sub, settings.mapDV7ToHevc, onMapDv7ToHevcChange)
    toggleItem(R.string.audio_dv_experimental_title, R.string.audio_dv_experimental_sub, settings.experimentalDv7ToDv81Enabled, onDv7ToDv81Change)
    if (settings.experimentalDv7ToDv81Enabled) {
        toggleItem(R.string.audio_dv_experimental_preserve_mapping_title, R.string.audio_dv_experimental_preserve_mapping_sub, settings.experimentalDv7ToDv81PreserveMappingEnabled, onDv7ToDv81PreserveMappingChange)
    }
    toggleItem(R.string.audio_dv5_compatibility_title, R.string.audio_dv5_compatibility_sub, settings.experimentalDv5ToDv81Enabled, onDv5ToDv81Change)
    toggleItem(R.string.audio_fire_os_compatibility_fallback_title, R.string.audio_fire_os_compatibility_fallback_sub, settings.fireOsCompatibilityFallbackEnabled, onFireOsCompatibilityFallbackChange)
}

/**
 * The player and stream selection: onClick1..6 open the player, libmpv output, auto-play mode,
 * source, addons and pattern choices, onClick7 the threshold mode and onClick8 the link cache
 * hours; onChange1..11 set next episode auto-play, binge groups, the percent and minutes
 * thresholds, last link reuse, and the six stream list options; onChange12 switches gpu-next
 * Dolby Vision reshaping. state is the open section.
 */
internal fun playbackSectionsItems39(
    settings: PlayerSettings,
    onClick1: () -> Unit,
    onClick2: () -> Unit,
    onClick3: () -> Unit,
    onClick4: () -> Unit,
    onClick5: () -> Unit,
    onClick6: () -> Unit,
    onChange1: (Boolean) -> Unit,
    onChange2: (Boolean) -> Unit,
    onChange3: (Float) -> Unit,
    onChange4: (Float) -> Unit,
    onChange5: (Boolean) -> Unit,
    onChange6: (Boolean) -> Unit,
    onChange7: (Boolean) -> Unit,
    onChange8: (Boolean) -> Unit,
    onChange9: (Boolean) -> Unit,
    onChange10: (Boolean) -> Unit,
    onChange11: (Boolean) -> Unit,
    streamSelectionUi: PlaybackStreamSelectionUi,
    onClick7: () -> Unit,
    state: MutableState<PlaybackSection?>,
    onClick8: () -> Unit,
    onChange12: (Boolean) -> Unit,
    scope: LazyListScope,
): Any? = with(scope) {
    val expanded = state
    item(content = playbackSettingsDividerItem)
    playbackSectionHeader(PlaybackSection.STREAM_SELECTION, R.string.playback_section_player, R.string.playback_section_player_desc, expanded)
    if (expanded.value != PlaybackSection.STREAM_SELECTION) return@with
    valueItem(R.string.playback_player, onClick1) { streamSelectionUi.playerPreferenceLabel }
    if (settings.playerPreference == PlayerPreference.LIBMPV) {
        valueItem(R.string.libmpv_video_output_title, onClick2) { streamSelectionUi.libmpvVideoOutputLabel }
        if (settings.libmpvVideoOutputMode.usesGpuNextRenderer()) {
            toggleItem(R.string.libmpv_gpu_next_dv_reshaping_title, R.string.libmpv_gpu_next_dv_reshaping_sub, settings.libmpvGpuNextDolbyVisionReshapingEnabled, onChange12)
        }
    }
    valueItem(R.string.autoplay_stream_selection, onClick3) { stringResource(streamAutoPlayModeChoices.titleOf(settings.streamAutoPlayMode)) }
    valueItem(R.string.autoplay_scope, onClick4) { stringResource(streamAutoPlaySourceChoices.titleOf(settings.streamAutoPlaySource)) }
    if (settings.streamAutoPlaySource == StreamAutoPlaySource.INSTALLED_ADDONS_ONLY) {
        valueItem(R.string.autoplay_allowed_addons, onClick5) {
            if (settings.streamAutoPlaySelectedAddons.isEmpty()) stringResource(R.string.autoplay_all_addons) else settings.streamAutoPlaySelectedAddons.size.toString()
        }
    }
    if (settings.streamAutoPlayMode == StreamAutoPlayMode.REGEX_MATCH) {
        valueItem(R.string.autoplay_regex_title, onClick6) { settings.streamAutoPlayRegex }
    }
    toggleItem(R.string.autoplay_next_episode, R.string.autoplay_next_episode_sub, settings.streamAutoPlayNextEpisodeEnabled, onChange1)
    if (settings.streamAutoPlayNextEpisodeEnabled) {
        toggleItem(R.string.autoplay_prefer_binge_group, R.string.autoplay_prefer_binge_group_sub, settings.streamAutoPlayPreferBingeGroupForNextEpisode, onChange2)
    }
    valueItem(R.string.autoplay_threshold_mode, onClick7) { stringResource(nextEpisodeThresholdModeChoices.titleOf(settings.nextEpisodeThresholdMode)) }
    if (settings.nextEpisodeThresholdMode == NextEpisodeThresholdMode.PERCENTAGE) {
        val percent = settings.nextEpisodeThresholdPercent
        stepperItem(R.string.autoplay_threshold_pct_title, R.string.autoplay_threshold_pct_sub, "%.1f%%".format(percent), { onChange3(percent - 0.5f) }, { onChange3(percent + 0.5f) })
    } else {
        val minutes = settings.nextEpisodeThresholdMinutesBeforeEnd
        stepperItem(R.string.autoplay_threshold_min_title, R.string.autoplay_threshold_min_sub, "%.1f min".format(minutes), { onChange4(minutes - 0.5f) }, { onChange4(minutes + 0.5f) })
    }
    toggleItem(R.string.autoplay_reuse_last_link, R.string.autoplay_reuse_last_link_sub, settings.streamReuseLastLinkEnabled, onChange5)
    if (settings.streamReuseLastLinkEnabled) {
        valueItem(R.string.autoplay_last_link_cache, onClick8) { "${settings.streamReuseLastLinkCacheHours} h" }
    }
    toggleItem(R.string.streams_uniform_formatting_title, R.string.streams_uniform_formatting_sub, settings.uniformStreamFormattingEnabled, onChange6)
    toggleItem(R.string.streams_group_across_addons_title, R.string.streams_group_across_addons_sub, settings.groupStreamsAcrossAddonsEnabled, onChange7)
    if (settings.groupStreamsAcrossAddonsEnabled) {
        toggleItem(R.string.streams_deduplicate_grouped_title, R.string.streams_deduplicate_grouped_sub, settings.deduplicateGroupedStreamsEnabled, onChange8)
    }
    toggleItem(R.string.streams_filter_dv5_webdl_title, R.string.streams_filter_dv5_webdl_sub, settings.filterWebDolbyVisionStreamsEnabled, onChange9)
    toggleItem(R.string.streams_filter_wrong_episodes_title, R.string.streams_filter_wrong_episodes_sub, settings.filterEpisodeMismatchStreamsEnabled, onChange10)
    toggleItem(R.string.streams_filter_wrong_movie_year_title, R.string.streams_filter_wrong_movie_year_sub, settings.filterMovieYearMismatchStreamsEnabled, onChange11)
}

/**
 * The subtitles: onClick1..6 open the language, second language, organisation and text,
 * background and outline colour choices; onChange1..6 set libass, bold, outline, size, vertical
 * offset and libass render type. state is the open section. An external player draws its own
 * subtitles, so it hides their style.
 */
internal fun playbackSectionsItems30(
    settings: PlayerSettings,
    onClick1: () -> Unit,
    onClick2: () -> Unit,
    onClick3: () -> Unit,
    onClick4: () -> Unit,
    onClick5: () -> Unit,
    onClick6: () -> Unit,
    onChange1: (Boolean) -> Unit,
    onChange2: (Boolean) -> Unit,
    onChange3: (Boolean) -> Unit,
    onChange4: (Int) -> Unit,
    onChange5: (Int) -> Unit,
    onChange6: (LibassRenderType) -> Unit,
    generalUi: PlaybackGeneralUi,
    state: MutableState<PlaybackSection?>,
    scope: LazyListScope,
): Any? = with(scope) {
    val expanded = state
    val style = settings.subtitleStyle
    item(content = playbackSettingsDividerItem)
    playbackSectionHeader(PlaybackSection.SUBTITLES, R.string.playback_section_subtitles, R.string.playback_section_subtitles_desc, expanded)
    if (expanded.value != PlaybackSection.SUBTITLES) return@with
    valueItem(R.string.sub_preferred_lang, onClick1) { languageLabel(style.preferredLanguage) }
    valueItem(R.string.sub_secondary_lang, onClick2) { style.secondaryPreferredLanguage?.let { languageLabel(it) } ?: stringResource(R.string.sub_not_set) }
    valueItem(R.string.sub_organization, onClick3) { stringResource(subtitleOrganizationChoices.titleOf(settings.subtitleOrganizationMode)) }
    if (generalUi.isExternalPlayer) return@with
    item(content = playbackSubtitleSectionItem)
    stepperItem(R.string.sub_size, null, "${style.size}%", { onChange4((style.size - 10).coerceAtLeast(50)) }, { onChange4((style.size + 10).coerceAtMost(300)) })
    stepperItem(R.string.sub_vertical_offset, null, "${style.verticalOffset}", { onChange5((style.verticalOffset - 1).coerceAtLeast(0)) }, { onChange5((style.verticalOffset + 1).coerceAtMost(50)) })
    toggleItem(R.string.sub_bold, R.string.sub_bold_sub, style.bold, onChange2)
    valueItem(R.string.sub_text_color, onClick4) { colorLabel(style.textColor) }
    valueItem(R.string.sub_bg_color, onClick5) { colorLabel(style.backgroundColor) }
    toggleItem(R.string.sub_outline, R.string.sub_outline_sub, style.outlineEnabled, onChange3)
    if (style.outlineEnabled) valueItem(R.string.sub_outline_color, onClick6) { colorLabel(style.outlineColor) }
    item(content = playbackSubtitleAdvancedSectionItem)
    toggleItem(R.string.sub_libass, R.string.sub_libass_sub, settings.useLibass, onChange1)
    if (settings.useLibass) {
        item(content = playbackSubtitleLibassModeItem)
        libassRenderTypeChoices.forEach { choice ->
            item {
                RenderTypeSettingsItem(
                    stringResource(choice.title),
                    stringResource(choice.subtitle!!),
                    settings.libassRenderType == choice.value,
                    { onChange6(choice.value) },
                    AddonSubtitleNoOpAction,
                    true,
                    currentComposer,
                    0,
                    0,
                )
            }
        }
    }
    Unit
}

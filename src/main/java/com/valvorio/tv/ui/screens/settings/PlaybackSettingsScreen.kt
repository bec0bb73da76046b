/*
 * Hosts the playback settings page: one lazy list built from per-section builders, plus the one
 * dialog that can be open above it. The page reads the view model's settings and installed addons
 * as state. Two remembered values are shared by all sections: which section is expanded and which
 * dialog is open. Every change runs through `save`, which launches the view model call in the
 * page's coroutine scope. Row clicks set a `PlaybackDialog` kind, and `PlaybackSettingsDialog`
 * turns that kind into a choice, list, toggle or regex dialog. Closing a dialog clears the kind
 * and asks the list to take focus back.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut
import com.valvorio.tv.data.local.AddonSubtitleStartupMode
import com.valvorio.tv.data.local.FrameRateMatchingMode
import com.valvorio.tv.data.local.LibassRenderType
import com.valvorio.tv.data.local.LibmpvVideoOutputMode
import com.valvorio.tv.data.local.NextEpisodeThresholdMode
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettings
import com.valvorio.tv.data.local.StreamAutoPlayMode
import com.valvorio.tv.data.local.StreamAutoPlaySource
import com.valvorio.tv.data.local.SubtitleOrganizationMode
import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.ui.theme.ValvorioColors
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Content of the cancel row at the bottom of every `SettingsDialog`; its text is centred across
 * the full row width.
 */
internal val playbackSettingsCancelLabel: @Composable ColumnScope.() -> Unit = {
    val colors = ValvorioColors

    Text(
        text = stringResource(R.string.action_cancel),
        style = MaterialTheme.typography.bodyLarge,
        color = colors.textPrimary,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .padding(12.dp)
            .fillMaxWidth()
    )
}

/** One choice of a setting: its value, and the ids of its title and description. */
internal data class SettingChoice<T>(val value: T, val title: Int, val subtitle: Int? = null)

/**
 * Returns the title of the first choice whose value equals `value`, or the first choice's title
 * when none matches. For example, `decoderPriorityChoices.titleOf(5)` gives the device-only title.
 * An empty list throws from `first()`.
 */
internal fun <T> List<SettingChoice<T>>.titleOf(value: T): Int = (firstOrNull { it.value == value } ?: first()).title

/**
 * The order of each choice list is the order of the rows in its dialog; the first entry is also
 * what `titleOf` shows for an unknown value.
 */
internal val frameRateChoices = listOf(
    SettingChoice(FrameRateMatchingMode.OFF, R.string.playback_afr_off, R.string.playback_afr_off_sub),
    SettingChoice(FrameRateMatchingMode.START, R.string.playback_afr_on_start, R.string.playback_afr_on_start_sub),
    SettingChoice(FrameRateMatchingMode.START_STOP, R.string.playback_afr_on_start_stop, R.string.playback_afr_on_start_stop_sub),
)

/**
 * `INTERNAL` has no subtitle, so its dialog row has no description line.
 */
internal val playerChoices = listOf(
    SettingChoice(PlayerPreference.INTERNAL, R.string.playback_player_internal),
    SettingChoice(PlayerPreference.LIBMPV, R.string.playback_player_libmpv, R.string.playback_player_libmpv_desc),
    SettingChoice(PlayerPreference.EXTERNAL, R.string.playback_player_external, R.string.playback_player_external_desc),
    SettingChoice(PlayerPreference.ASK_EVERY_TIME, R.string.playback_player_ask, R.string.playback_player_ask_desc),
)

internal val libmpvVideoOutputChoices = listOf(
    SettingChoice(LibmpvVideoOutputMode.AUTO, R.string.libmpv_video_output_auto, R.string.libmpv_video_output_auto_desc),
    SettingChoice(LibmpvVideoOutputMode.SHIELD_EXPERIMENTAL, R.string.libmpv_video_output_shield_experimental, R.string.libmpv_video_output_shield_experimental_desc),
    SettingChoice(LibmpvVideoOutputMode.SHIELD_EXPERIMENTAL_DV_RESHAPE, R.string.libmpv_video_output_shield_experimental_dv_reshape, R.string.libmpv_video_output_shield_experimental_dv_reshape_desc),
    SettingChoice(LibmpvVideoOutputMode.GPU_NEXT_ANDROID_OPENGL, R.string.libmpv_video_output_gpu_next_android_opengl, R.string.libmpv_video_output_gpu_next_android_opengl_desc),
    SettingChoice(LibmpvVideoOutputMode.GPU_NEXT_VULKAN, R.string.libmpv_video_output_gpu_next_vulkan, R.string.libmpv_video_output_gpu_next_vulkan_desc),
    SettingChoice(LibmpvVideoOutputMode.GPU_ANDROID_OPENGL, R.string.libmpv_video_output_gpu_android_opengl, R.string.libmpv_video_output_gpu_android_opengl_desc),
    SettingChoice(LibmpvVideoOutputMode.MEDIACODEC_EMBED, R.string.libmpv_video_output_mediacodec_embed, R.string.libmpv_video_output_mediacodec_embed_desc),
)

internal val streamAutoPlayModeChoices = listOf(
    SettingChoice(StreamAutoPlayMode.MANUAL, R.string.autoplay_mode_manual, R.string.autoplay_mode_manual_desc),
    SettingChoice(StreamAutoPlayMode.FIRST_STREAM, R.string.autoplay_mode_first, R.string.autoplay_mode_first_desc),
    SettingChoice(StreamAutoPlayMode.REGEX_MATCH, R.string.autoplay_mode_regex, R.string.autoplay_mode_regex_desc),
)

internal val streamAutoPlaySourceChoices = listOf(
    SettingChoice(StreamAutoPlaySource.ALL_SOURCES, R.string.autoplay_scope_all, R.string.autoplay_scope_all_desc),
    SettingChoice(StreamAutoPlaySource.INSTALLED_ADDONS_ONLY, R.string.autoplay_scope_addons, R.string.autoplay_scope_addons_desc),
)

internal val nextEpisodeThresholdModeChoices = listOf(
    SettingChoice(NextEpisodeThresholdMode.PERCENTAGE, R.string.autoplay_threshold_pct, R.string.autoplay_threshold_pct_desc),
    SettingChoice(NextEpisodeThresholdMode.MINUTES_BEFORE_END, R.string.autoplay_threshold_min, R.string.autoplay_threshold_min_desc),
)

/** Decoder priorities: 0 the device's decoders only, 1 the device's first, 2 the app's first. */
internal val decoderPriorityChoices = listOf(
    SettingChoice(0, R.string.audio_decoder_device_only, R.string.audio_decoder_device_only_desc),
    SettingChoice(1, R.string.audio_decoder_prefer_device, R.string.audio_decoder_prefer_device_desc),
    SettingChoice(2, R.string.audio_decoder_prefer_app, R.string.audio_decoder_prefer_app_desc),
)

internal val subtitleOrganizationChoices = listOf(
    SettingChoice(SubtitleOrganizationMode.NONE, R.string.sub_org_none, R.string.sub_org_none_desc),
    SettingChoice(SubtitleOrganizationMode.BY_LANGUAGE, R.string.sub_org_by_lang, R.string.sub_org_by_lang_desc),
    SettingChoice(SubtitleOrganizationMode.BY_ADDON, R.string.sub_org_by_addon, R.string.sub_org_by_addon_desc),
)

/**
 * Every entry sets a subtitle, and the libass rows in the subtitle section read it with `!!`, so a
 * new entry without one would throw there.
 */
internal val libassRenderTypeChoices = listOf(
    SettingChoice(LibassRenderType.CUES, R.string.sub_mode_standard, R.string.sub_mode_standard_sub),
    SettingChoice(LibassRenderType.EFFECTS_CANVAS, R.string.sub_mode_effects_canvas, R.string.sub_mode_effects_canvas_sub),
    SettingChoice(LibassRenderType.EFFECTS_OPEN_GL, R.string.sub_mode_effects_gl, R.string.sub_mode_effects_gl_sub),
    SettingChoice(LibassRenderType.OVERLAY_CANVAS, R.string.sub_mode_overlay_canvas, R.string.sub_mode_overlay_canvas_sub),
    SettingChoice(LibassRenderType.OVERLAY_OPEN_GL, R.string.sub_mode_overlay_gl, R.string.sub_mode_overlay_gl_sub),
)

/**
 * Every entry sets a subtitle, and the `startupModes` line in `PlaybackSettingsContent` reads it
 * with `!!`.
 */
internal val addonSubtitleStartupModeChoices = listOf(
    SettingChoice(AddonSubtitleStartupMode.FAST_STARTUP, R.string.sub_startup_mode_fast, R.string.sub_startup_mode_fast_desc),
    SettingChoice(AddonSubtitleStartupMode.PREFERRED_ONLY, R.string.sub_startup_mode_preferred, R.string.sub_startup_mode_preferred_desc),
    SettingChoice(AddonSubtitleStartupMode.ALL_SUBTITLES, R.string.sub_startup_mode_all, R.string.sub_startup_mode_all_desc),
)

/** The languages offered for audio and subtitles, as language codes. */
private val languageCodes = listOf("en", "es", "fr", "de", "it", "pt", "nl", "pl", "ru", "tr", "ar", "hi", "ja", "ko", "zh")

/** Subtitle colours offered, as packed ARGB. */
private val subtitleColors = listOf(0xFFFFFFFF, 0xFFFFFF00, 0xFF00FFFF, 0xFF000000, 0x80000000, 0x00000000).map { it.toInt() }

/** How long the last link is kept, in hours. */
private val reuseLastLinkCacheHours = listOf(1, 6, 12, 24, 48, 72, 168)

/** A language code's name; "device" and "default" stand for the device's and the stream's own. */
@Composable
internal fun languageLabel(code: String): String = when (code) {
    "device" -> stringResource(R.string.audio_lang_device)
    "default" -> stringResource(R.string.audio_lang_default)
    else -> Locale.forLanguageTag(code).displayLanguage.ifEmpty { code }
}

/**
 * Formats the colour as eight uppercase hex digits after "#". A negative Int prints as its
 * two's-complement bits, so -1 gives "#FFFFFFFF".
 */
internal fun colorLabel(argb: Int): String = "#%08X".format(argb)

/** The dialogs of the playback page. */
internal enum class PlaybackDialog {
    // Each value selects one branch of the `when` in `PlaybackSettingsDialog`, which lists every
    // value, so a new value needs a branch there too.
    FRAME_RATE, AUDIO_LANGUAGE, DECODER, PLAYER, LIBMPV_OUTPUT, AUTO_PLAY_MODE, AUTO_PLAY_SOURCE, AUTO_PLAY_ADDONS,
    AUTO_PLAY_REGEX, THRESHOLD_MODE, LAST_LINK_CACHE, SUBTITLE_LANGUAGE, SUBTITLE_SECONDARY_LANGUAGE,
    SUBTITLE_ORGANIZATION, SUBTITLE_TEXT_COLOR, SUBTITLE_BACKGROUND_COLOR, SUBTITLE_OUTLINE_COLOR,
}

/**
 * The playback settings: general, audio and video, player and stream selection, subtitles, and
 * buffer and network, each opened from its heading. [focusRequester] takes the first heading.
 */
@Composable
internal fun PlaybackSettingsContent(focusRequester: FocusRequester, viewModel: PlaybackSettingsViewModel = viewModel()) {
    // Until the view model emits non-null settings, the function returns at once and nothing of
    // the page is drawn.
    val settings = viewModel.playerSettings.collectAsState().value ?: return
    val addons by viewModel.installedAddons.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // The one open section, shared by every header. Opening one section replaces the previous
    // value, so at most one section is expanded.
    val expandedSection = remember { mutableStateOf<PlaybackSection?>(null) }
    val audioAdvancedShown = remember { mutableStateOf(false) }
    // The open dialog kind; null means no dialog. It is set by the curried `open` handlers and
    // cleared in the dialog's dismiss callback.
    val dialog = remember { mutableStateOf<PlaybackDialog?>(null) }
    // Set to true when a dialog closes; the `LaunchedEffect` at the end of this function reacts to
    // it and sets it back to false.
    val restoreListFocus = remember { mutableStateOf(false) }
    val listFocusRequester = remember { FocusRequester() }
    // Launches each save in the page's scope and returns `Unit` instead of the `Job`, so it fits
    // the `(suspend () -> Unit) -> Unit` type that `PlaybackSettingsDialog` expects. The launch is
    // not tied to the dialog, so it keeps running after the dialog closes.
    val save = { block: suspend () -> Unit -> coroutineScope.launch { block() }; Unit }
    // Curried: `open(kind)` opens nothing itself. It builds the click handler that later sets
    // `dialog` to that kind.
    val open = { kind: PlaybackDialog -> { dialog.value = kind } }
    // Labels are resolved with `stringResource` here, during composition, and handed to the
    // section builders as plain strings.
    val generalUi = PlaybackGeneralUi(
        isExternalPlayer = settings.playerPreference == PlayerPreference.EXTERNAL,
        frameRateMatchingLabel = stringResource(frameRateChoices.titleOf(settings.frameRateMatchingMode)),
    )
    val streamSelectionUi = PlaybackStreamSelectionUi(
        playerPreferenceLabel = stringResource(playerChoices.titleOf(settings.playerPreference)),
        libmpvVideoOutputLabel = stringResource(libmpvVideoOutputChoices.titleOf(settings.libmpvVideoOutputMode)),
    )
    // Resolves each startup mode into (mode, title, description) for the addon subtitle rows.
    val startupModes = addonSubtitleStartupModeChoices.map { Triple(it.value, stringResource(it.title), stringResource(it.subtitle!!)) }
    Box(Modifier.fillMaxSize()) {
        // `focusRestorer` sends focus back to the list's last focused child when the list regains
        // focus, and `listFocusRequester` is what the post-dialog effect requests.
        LazyColumn(
            modifier = Modifier.fillMaxSize().focusRequester(listFocusRequester).focusRestorer(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(bottom = 32.dp),
        ) {
            // The section builders run in order, so the list shows general and audio first, then
            // video, stream selection, subtitles, the addon subtitle modes, and buffer and network
            // last.
            PlaybackGeneralAudioItems(
                settings, generalUi, focusRequester,
                onLoadingOverlayChange = { v: Boolean -> save { saveLoadingOverlayEnabled(viewModel, v) } },
                onPauseOverlayChange = { v: Boolean -> save { savePauseOverlayEnabled(viewModel, v) } },
                onOsdClockChange = { v: Boolean -> save { saveOsdClockEnabled(viewModel, v) } },
                onSkipIntroChange = { v: Boolean -> save { SetSkipIntroEnabled(viewModel, v)() } },
                onResolutionMatchingChange = { v: Boolean -> save { SetResolutionMatchingEnabled(viewModel, v)() } },
                onFrameRateClick = open(PlaybackDialog.FRAME_RATE),
                onAudioLanguageClick = open(PlaybackDialog.AUDIO_LANGUAGE),
                onDecoderPriorityClick = open(PlaybackDialog.DECODER),
                onTunnelingChange = { v: Boolean -> save { SetTunnelingEnabled(viewModel, v)() } },
                onSkipSilenceChange = { v: Boolean -> save { SetSkipSilence(viewModel, v)() } },
                onLibmpvAudioPassthroughChange = { v: Boolean -> save { SetLibmpvAudioPassthroughEnabled(viewModel, v)() } },
                onDtsIecPassthroughChange = { v: Boolean -> save { SetExperimentalDtsIecPassthroughEnabled(viewModel, v)() } },
                onFireOsSuperviseAudioDelayChange = { v: Boolean -> save { updateFireOsIecSuperviseAudioDelayEnabled(viewModel, v) } },
                expanded = expandedSection,
                advancedShown = audioAdvancedShown,
            ).invoke(this)
            // Gets only the current expanded value, not the state. Its rows appear only while the
            // audio section is open, right after the audio rows.
            playbackVideoItems(
                settings, expandedSection.value,
                onMapDv7ToHevcChange = { save { viewModel.setMapDV7ToHevc(it) } },
                onDv7ToDv81Change = { save { SetExperimentalDv7ToDv81Enabled(viewModel, it)() } },
                onDv7ToDv81PreserveMappingChange = { save { updateExperimentalDv7ToDv81PreserveMappingEnabled(viewModel, it) } },
                onDv5ToDv81Change = { save { viewModel.setExperimentalDv5ToDv81Enabled(it) } },
                onFireOsCompatibilityFallbackChange = { save { updateFireOsCompatibilityFallbackEnabled(viewModel, it) } },
            )
            PlaybackStreamSelectionItems(
                settings,
                onPlayerClick = open(PlaybackDialog.PLAYER),
                onLibmpvVideoOutputClick = open(PlaybackDialog.LIBMPV_OUTPUT),
                onAutoPlayModeClick = open(PlaybackDialog.AUTO_PLAY_MODE),
                onAutoPlaySourceClick = open(PlaybackDialog.AUTO_PLAY_SOURCE),
                onAutoPlayAddonsClick = open(PlaybackDialog.AUTO_PLAY_ADDONS),
                onAutoPlayRegexClick = open(PlaybackDialog.AUTO_PLAY_REGEX),
                onAutoPlayNextEpisodeChange = { v: Boolean -> save { viewModel.saveStreamAutoPlayNextEpisodeEnabled(v) } },
                onPreferBingeGroupChange = { v: Boolean -> save { viewModel.saveStreamAutoPlayPreferBingeGroupForNextEpisode(v) } },
                onThresholdPercentChange = { v: Float -> save { viewModel.saveNextEpisodeThresholdPercent(v) } },
                onThresholdMinutesChange = { v: Float -> save { viewModel.saveNextEpisodeThresholdMinutesBeforeEnd(v) } },
                onReuseLastLinkChange = { v: Boolean -> save { viewModel.saveStreamReuseLastLinkEnabled(v) } },
                onUniformFormattingChange = { v: Boolean -> save { saveUniformStreamFormattingEnabled(viewModel, v) } },
                onGroupAcrossAddonsChange = { v: Boolean -> save { saveGroupStreamsAcrossAddonsEnabled(viewModel, v) } },
                onDeduplicateGroupedChange = { v: Boolean -> save { saveDeduplicateGroupedStreamsEnabled(viewModel, v) } },
                onFilterWebDolbyVisionChange = { v: Boolean -> save { saveFilterWebDolbyVisionStreamsEnabled(viewModel, v) } },
                onFilterEpisodeMismatchChange = { v: Boolean -> save { saveFilterEpisodeMismatchStreamsEnabled(viewModel, v) } },
                onFilterMovieYearMismatchChange = { v: Boolean -> save { saveFilterMovieYearMismatchStreamsEnabled(viewModel, v) } },
                streamSelectionUi = streamSelectionUi,
                onThresholdModeClick = open(PlaybackDialog.THRESHOLD_MODE),
                expanded = expandedSection,
                onLastLinkCacheClick = open(PlaybackDialog.LAST_LINK_CACHE),
                onGpuNextDolbyVisionReshapingChange = { v: Boolean -> save { SetLibmpvGpuNextDolbyVisionReshapingEnabled(viewModel, v)() } },
            ).invoke(this)
            PlaybackSubtitleItems(
                settings,
                onLanguageClick = open(PlaybackDialog.SUBTITLE_LANGUAGE),
                onSecondaryLanguageClick = open(PlaybackDialog.SUBTITLE_SECONDARY_LANGUAGE),
                onOrganizationClick = open(PlaybackDialog.SUBTITLE_ORGANIZATION),
                onTextColorClick = open(PlaybackDialog.SUBTITLE_TEXT_COLOR),
                onBackgroundColorClick = open(PlaybackDialog.SUBTITLE_BACKGROUND_COLOR),
                onOutlineColorClick = open(PlaybackDialog.SUBTITLE_OUTLINE_COLOR),
                onUseLibassChange = { v: Boolean -> save { updateUseLibass(viewModel, v) } },
                onBoldChange = { v: Boolean -> save { updateSubtitleBold(viewModel, v) } },
                onOutlineChange = { v: Boolean -> save { updateSubtitleOutlineEnabled(viewModel, v) } },
                onSizeChange = { v: Int -> save { updateSubtitleSize(viewModel, v) } },
                onVerticalOffsetChange = { v: Int -> save { updateSubtitleVerticalOffset(viewModel, v) } },
                onLibassRenderTypeChange = { v: LibassRenderType -> save { updateLibassRenderType(viewModel, v) } },
                generalUi = generalUi,
                expanded = expandedSection,
            ).invoke(this)
            // These rows come after the subtitle rows and are listed only while the subtitles
            // section is open.
            playbackAddonSubtitleItems(expandedSection.value, startupModes, settings.addonSubtitleStartupMode) {
                save { viewModel.setAddonSubtitleStartupMode(it) }
            }
            // Every buffer and network callback goes through `save`, and reset goes through it
            // too.
            playbackBufferNetworkItems(
                settings, expandedSection,
                onVodCacheSizeModeChange = { save { applyVodCacheSizeMode(viewModel, it) } },
                onVodCacheSizeMbChange = { save { applyVodCacheSizeMb(viewModel, it) } },
                onUseParallelConnectionsChange = { save { applyUseParallelConnections(viewModel, it) } },
                onParallelConnectionCountChange = { save { applyParallelConnectionCount(viewModel, it) } },
                onParallelChunkSizeMbChange = { save { applyParallelChunkSizeMb(viewModel, it) } },
                onReset = { save { resetNetworkSettingsToDefaults(viewModel) } },
            )
        }
        // The dialog is drawn in the same `Box` after the list, so it lies over the page.
        // Dismissal clears the kind and then asks for focus back on the list.
        dialog.value?.let { kind ->
            PlaybackSettingsDialog(kind, settings, addons, viewModel, save) {
                dialog.value = null
                restoreListFocus.value = true
            }
        }
    }
    // Back on the page, focus returns to the row that opened the dialog.
    LaunchedEffect(restoreListFocus.value) {
        if (restoreListFocus.value) {
            listFocusRequester.requestFocusWhenLaidOut()
            restoreListFocus.value = false
        }
    }
}

/**
 * Maps a dialog kind to its dialog. Enum-backed settings use `ChoiceDialog` with the shared
 * `SettingChoice` lists. Languages, colours and hours use `LabelledChoiceDialog` with value–label
 * pairs. Addons get toggle rows, and the auto-play pattern gets `RegexDialog`. The given
 * `onDismiss` closes every one of them.
 */
@Composable
private fun PlaybackSettingsDialog(
    kind: PlaybackDialog,
    settings: PlayerSettings,
    addons: List<Addon>,
    viewModel: PlaybackSettingsViewModel,
    save: (suspend () -> Unit) -> Unit,
    onDismiss: () -> Unit,
) {
    // Subtitle language and colour branches read their current value from this style.
    val style = settings.subtitleStyle
    when (kind) {
        // Choice and labelled dialogs save the pick and then close themselves, since both call
        // `onSelect` and then `onDismiss`.
        PlaybackDialog.FRAME_RATE -> ChoiceDialog(R.string.playback_auto_frame_rate, frameRateChoices, settings.frameRateMatchingMode, onDismiss) {
            save { SetFrameRateMatchingMode(viewModel, it)() }
        }
        PlaybackDialog.PLAYER -> ChoiceDialog(R.string.playback_player, playerChoices, settings.playerPreference, onDismiss) {
            save { applyPlayerPreference(viewModel, it) }
        }
        PlaybackDialog.LIBMPV_OUTPUT -> ChoiceDialog(R.string.libmpv_video_output_title, libmpvVideoOutputChoices, settings.libmpvVideoOutputMode, onDismiss) {
            save { viewModel.setLibmpvVideoOutputMode(it) }
        }
        PlaybackDialog.AUTO_PLAY_MODE -> ChoiceDialog(R.string.autoplay_stream_selection, streamAutoPlayModeChoices, settings.streamAutoPlayMode, onDismiss) {
            save { viewModel.saveStreamAutoPlayMode(it) }
        }
        PlaybackDialog.AUTO_PLAY_SOURCE -> ChoiceDialog(R.string.autoplay_scope, streamAutoPlaySourceChoices, settings.streamAutoPlaySource, onDismiss) {
            save { viewModel.saveStreamAutoPlaySource(it) }
        }
        PlaybackDialog.THRESHOLD_MODE -> ChoiceDialog(R.string.autoplay_threshold_mode, nextEpisodeThresholdModeChoices, settings.nextEpisodeThresholdMode, onDismiss) {
            save { viewModel.saveNextEpisodeThresholdMode(it) }
        }
        PlaybackDialog.DECODER -> ChoiceDialog(R.string.audio_decoder_priority, decoderPriorityChoices, settings.decoderPriority, onDismiss) {
            save { viewModel.setDecoderPriority(it) }
        }
        PlaybackDialog.SUBTITLE_ORGANIZATION -> ChoiceDialog(R.string.sub_organization, subtitleOrganizationChoices, settings.subtitleOrganizationMode, onDismiss) {
            save { viewModel.setSubtitleOrganizationMode(it) }
        }
        // The audio list puts "device" and "default" ahead of the language codes; the subtitle
        // primary list below offers only the codes.
        PlaybackDialog.AUDIO_LANGUAGE -> LabelledChoiceDialog(
            R.string.audio_preferred_lang, (listOf("device", "default") + languageCodes).map { it to languageLabel(it) },
            settings.preferredAudioLanguage, onDismiss,
        ) { save { viewModel.setPreferredAudioLanguage(it) } }
        PlaybackDialog.SUBTITLE_LANGUAGE -> LabelledChoiceDialog(
            R.string.sub_preferred_lang, languageCodes.map { it to languageLabel(it) }, style.preferredLanguage, onDismiss,
        ) { save { viewModel.setSubtitlePreferredLanguage(it) } }
        // A null value at the top stands for "not set". When the secondary language is null, that
        // row is the one marked selected.
        PlaybackDialog.SUBTITLE_SECONDARY_LANGUAGE -> LabelledChoiceDialog(
            R.string.sub_secondary_lang, listOf(null to stringResource(R.string.sub_not_set)) + languageCodes.map { it to languageLabel(it) },
            style.secondaryPreferredLanguage, onDismiss,
        ) { save { viewModel.setSubtitleSecondaryLanguage(it) } }
        // The three colour dialogs offer the same `subtitleColors`, each labelled with its hex
        // string from `colorLabel`.
        PlaybackDialog.SUBTITLE_TEXT_COLOR -> LabelledChoiceDialog(R.string.sub_text_color, subtitleColors.map { it to colorLabel(it) }, style.textColor, onDismiss) {
            save { viewModel.setSubtitleTextColor(it) }
        }
        PlaybackDialog.SUBTITLE_BACKGROUND_COLOR -> LabelledChoiceDialog(R.string.sub_bg_color, subtitleColors.map { it to colorLabel(it) }, style.backgroundColor, onDismiss) {
            save { viewModel.setSubtitleBackgroundColor(it) }
        }
        PlaybackDialog.SUBTITLE_OUTLINE_COLOR -> LabelledChoiceDialog(R.string.sub_outline_color, subtitleColors.map { it to colorLabel(it) }, style.outlineColor, onDismiss) {
            save { viewModel.setSubtitleOutlineColor(it) }
        }
        // Offers `reuseLastLinkCacheHours` labelled as "N h". A stored value outside that list
        // leaves no row marked.
        PlaybackDialog.LAST_LINK_CACHE -> LabelledChoiceDialog(
            R.string.autoplay_last_link_cache, reuseLastLinkCacheHours.map { it to "$it h" }, settings.streamReuseLastLinkCacheHours, onDismiss,
        ) { save { applyStreamReuseLastLinkCacheHours(viewModel, it) } }
        // Toggling an addon does not close this dialog; Back or Cancel does.
        PlaybackDialog.AUTO_PLAY_ADDONS -> SettingsDialog(stringResource(R.string.autoplay_allowed_addons), onDismiss) {
            // With no addons, a hint row is shown; `items(0)` then adds nothing.
            if (addons.isEmpty()) item { Text(stringResource(R.string.autoplay_no_items), color = ValvorioColors.textSecondary) }
            items(addons.size) { index ->
                val addon = addons[index]
                // The selection is read from the settings of the last composition, and each toggle
                // saves that selection with this addon's name added or removed.
                val selected = settings.streamAutoPlaySelectedAddons
                // The streams page matches the selected addons by the names its streams carry.
                SettingsToggleRow(addon.displayName, null, addon.displayName in selected, { checked ->
                    save { applyStreamAutoPlaySelectedAddons(viewModel, if (checked) selected + addon.displayName else selected - addon.displayName) }
                })
            }
        }
        // Opens with the saved pattern and saves only through `RegexDialog`'s validity check.
        PlaybackDialog.AUTO_PLAY_REGEX -> RegexDialog(settings.streamAutoPlayRegex, onDismiss) { save { viewModel.saveStreamAutoPlayRegex(it) } }
    }
}

/**
 * Marks the row whose value equals `selected`; a choice without a subtitle shows no description. A
 * click reports the value and then dismisses.
 */
@Composable
private fun <T> ChoiceDialog(title: Int, choices: List<SettingChoice<T>>, selected: T, onDismiss: () -> Unit, onSelect: (T) -> Unit) {
    SettingsDialog(stringResource(title), onDismiss) {
        items(choices.size) { index ->
            val choice = choices[index]
            // `choice.value == selected` uses `equals`, so enum values and Int priorities match by
            // value.
            SettingsOptionRow(stringResource(choice.title), choice.subtitle?.let { stringResource(it) }, choice.value == selected, {
                onSelect(choice.value)
                onDismiss()
            })
        }
    }
}

/**
 * Like `ChoiceDialog`, but each row shows a ready-made label and no description line.
 */
@Composable
private fun <T> LabelledChoiceDialog(title: Int, choices: List<Pair<T, String>>, selected: T, onDismiss: () -> Unit, onSelect: (T) -> Unit) {
    SettingsDialog(stringResource(title), onDismiss) {
        items(choices.size) { index ->
            val (value, label) = choices[index]
            SettingsOptionRow(label, null, value == selected, {
                onSelect(value)
                onDismiss()
            })
        }
    }
}

/** The auto-play pattern, saved only when it is a valid regular expression. */
@Composable
private fun RegexDialog(current: String, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    // The text is seeded from `current` only when the dialog enters composition; later changes to
    // `current` do not overwrite what is being typed.
    var text by remember { mutableStateOf(current) }
    // Checked again on every recomposition by compiling the text with `Regex`. For example, "("
    // throws, so it is invalid: the error line shows, Save is disabled, and Done does nothing.
    val valid = runCatching { Regex(text) }.isSuccess
    SettingsDialog(stringResource(R.string.autoplay_regex_title), onDismiss) {
        item {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                singleLine = true,
                placeholder = { Text(stringResource(R.string.autoplay_regex_placeholder)) },
                isError = !valid,
                supportingText = if (valid) null else ({ Text(stringResource(R.string.autoplay_invalid_regex)) }),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    if (valid) {
                        // The keyboard's Done action saves and closes just like the Save button,
                        // and only when the pattern compiles.
                        onSave(text)
                        onDismiss()
                    }
                }),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // The button is disabled while invalid, and the click checks `valid` again as well.
        item {
            Button(onClick = {
                if (valid) {
                    onSave(text)
                    onDismiss()
                }
            }, enabled = valid) { Text(stringResource(R.string.action_save)) }
        }
    }
}

/**
 * A dialog over the page: its title, [content] and a cancel button. Focus stays inside until Back
 * or a choice closes it.
 */
@Composable
internal fun SettingsDialog(title: String, onDismiss: () -> Unit, content: LazyListScope.() -> Unit) {
    // Focus goes to the card, not to a row. `focusGroup` keeps the rows together, and `onExit`
    // cancels any move out of the card, so D-pad focus cannot reach the page behind it.
    val focusRequester = remember { FocusRequester() }
    // Back closes the dialog while it is in composition, in place of the page's own Back handling.
    BackHandler(onBack = onDismiss)
    // The dimmed full-screen backdrop covers the page and centres the card.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.7f)), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .width(560.dp)
                .heightIn(max = 440.dp)
                .background(ValvorioColors.backgroundCard, RoundedCornerShape(16.dp))
                .padding(24.dp)
                .focusRequester(focusRequester)
                .focusProperties { onExit = { cancelFocusChange() } }
                .focusGroup(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(title, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleLarge)
            // `weight(1f, fill = false)` lets the list take only the space it needs, but shrink
            // and scroll when the card reaches its 440dp limit, so the cancel row stays visible.
            LazyColumn(Modifier.weight(1f, fill = false), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
            // Tracks focus on the cancel row, which has no focus styling of its own, to switch its
            // background.
            var cancelFocused by remember { mutableStateOf(false) }
            Column(
                Modifier
                    .fillMaxWidth()
                    .onFocusChanged { cancelFocused = it.isFocused }
                    .clickable(onClick = onDismiss)
                    .background(if (cancelFocused) ValvorioColors.focusBackground else ValvorioColors.background, RoundedCornerShape(12.dp)),
                content = playbackSettingsCancelLabel,
            )
        }
    }
    // Runs once, each time a dialog enters composition, and moves focus into the card after
    // layout.
    LaunchedEffect(Unit) { focusRequester.requestFocusWhenLaidOut() }
}

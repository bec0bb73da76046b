/*
 * Applies each emitted PlayerSettings snapshot to a PlayerRuntimeController. It copies display
 * options into the UI state and mirrors playback, autoplay and cache options into controller
 * fields. It then reconciles running work against the new values: frame-rate probing, the pause
 * overlay, subtitle auto-selection and skip-interval fetching. Several branches compare the
 * incoming settings with the controller's previous values, so the order of reads and writes below
 * matters.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.data.local.FrameRateMatchingMode
import com.valvorio.tv.data.local.PlayerSettings
import com.valvorio.tv.data.local.SubtitleOrganizationMode
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SubtitleSettingsCollector(
    private val runtimeController: PlayerRuntimeController
) : FlowCollector<PlayerSettings> {
    override suspend fun emit(settings: PlayerSettings) {
        // The organization mode is always forced to BY_LANGUAGE, whatever the settings hold.
        runtimeController._uiState.update { state ->
            state.copy(
                subtitleStyle = settings.subtitleStyle,
                subtitleOrganizationMode = SubtitleOrganizationMode.BY_LANGUAGE,
                loadingOverlayEnabled = settings.loadingOverlayEnabled,
                isLoading = if (!settings.loadingOverlayEnabled) {
                    false
                } else {
                    // The loading overlay only shows while buffering before the first frame;
                    // buffering after the first frame leaves isLoading false.
                    !runtimeController.hasRenderedFirstFrame && state.isBuffering
                },
                pauseOverlayEnabled = settings.pauseOverlayEnabled,
                osdClockEnabled = settings.osdClockEnabled,
                frameRateMatchingMode = settings.frameRateMatchingMode
            )
        }
        runtimeController.bufferLogsEnabled = settings.enableBufferLogs
        runtimeController.resolutionMatchingEnabled = settings.resolutionMatchingEnabled
        if (settings.frameRateMatchingMode == FrameRateMatchingMode.OFF) {
            // Any running probe job is cancelled before the frame-rate fields are reset.
            runtimeController.frameRateProbeJob?.cancel()
            // Frame rate matching is off: clear the detected frame rate info
            runtimeController._uiState.update {
                it.copy(
                    detectedFrameRate = 0f,
                    frameRateSource = null,
                    displayRefreshRate = 0f,
                    frameRateProbeInProgress = false
                )
            }
        }
        // A pause overlay is scheduled only for a manual pause after the first frame, when none is
        // already shown or pending. Disabling the setting cancels any overlay that is shown or
        // pending.
        if (!settings.pauseOverlayEnabled) {
            runtimeController.cancelPauseOverlay()
        } else if (!runtimeController._uiState.value.isPlaying &&
            !runtimeController._uiState.value.showPauseOverlay &&
            runtimeController.pauseOverlayJob == null &&
            runtimeController.userPausedManually &&
            runtimeController.hasRenderedFirstFrame
        ) {
            runtimeController.schedulePauseOverlay()
        }
        runtimeController.streamReuseLastLinkEnabled = settings.streamReuseLastLinkEnabled
        runtimeController.streamAutoPlayModeSetting = settings.streamAutoPlayMode
        runtimeController.streamAutoPlayNextEpisodeEnabledSetting =
            settings.streamAutoPlayNextEpisodeEnabled
        runtimeController.nextEpisodeThresholdModeSetting =
            settings.nextEpisodeThresholdMode
        runtimeController.nextEpisodeThresholdPercentSetting =
            settings.nextEpisodeThresholdPercent
        runtimeController.nextEpisodeThresholdMinutesBeforeEndSetting =
            settings.nextEpisodeThresholdMinutesBeforeEnd
        // The cache size mode and size are pushed to the media source factory on every emission,
        // even when they are unchanged.
        runtimeController.mediaSourceFactory.setVodCacheSizeMode(settings.vodCacheSizeMode)
        runtimeController.mediaSourceFactory.setVodCacheSizeMb(settings.vodCacheSizeMb)
        // Preferences are reapplied on every emission, while the auto-select retry below runs only
        // when a language actually differs.
        runtimeController.applySubtitlePreferences(
            settings.subtitleStyle.preferredLanguage,
            settings.subtitleStyle.secondaryPreferredLanguage
        )
        val subtitleLanguagesChanged =
            runtimeController.lastSubtitlePreferredLanguage != settings.subtitleStyle.preferredLanguage ||
                runtimeController.lastSubtitleSecondaryLanguage != settings.subtitleStyle.secondaryPreferredLanguage
        if (subtitleLanguagesChanged) {
            // The auto-selected flag is cleared and the last-seen languages are recorded before
            // retrying, so the retry can pick a track under the new preference.
            runtimeController.autoSubtitleSelected = false
            runtimeController.lastSubtitlePreferredLanguage = settings.subtitleStyle.preferredLanguage
            runtimeController.lastSubtitleSecondaryLanguage = settings.subtitleStyle.secondaryPreferredLanguage
            runtimeController.tryAutoSelectPreferredSubtitleFromAvailableTracks()
        }
        // The previous value is captured before it is overwritten, so that an off-to-on switch can
        // be detected below.
        val skipIntroWasEnabled = runtimeController.skipIntroEnabled
        runtimeController.skipIntroEnabled = settings.skipIntroEnabled
        if (!runtimeController.skipIntroEnabled) {
            // State is cleared only when intervals or an active interval exist, which avoids a
            // redundant UI update.
            if (runtimeController.skipIntervals.isNotEmpty() ||
                runtimeController._uiState.value.activeSkipInterval != null
            ) {
                runtimeController.skipIntervals = emptyList()
                // Dropping the fetched key makes shouldFetch true on a later emission, even if
                // skip intro stays enabled.
                runtimeController.skipIntroFetchedKey = null
                runtimeController._uiState.update { it.copy(activeSkipInterval = null, skipIntervalDismissed = true) }
            }
        } else {
            // A fetch runs when skip intro was just turned on or no key has been recorded. For
            // example, an unrelated settings change while enabled with a key already set triggers
            // no refetch.
            val shouldFetch = !skipIntroWasEnabled || runtimeController.skipIntroFetchedKey == null
            if (shouldFetch) {
                runtimeController._uiState.update { it.copy(skipIntervalDismissed = false) }
                runtimeController.fetchSkipIntervals(
                    runtimeController.contentId,
                    runtimeController.currentSeason,
                    runtimeController.currentEpisode
                )
            }
        }
    }
}

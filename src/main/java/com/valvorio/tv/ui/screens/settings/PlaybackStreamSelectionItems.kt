package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.valvorio.tv.data.local.PlayerSettings

// Holds the captured arguments and hands them, together with the list scope, to playbackStreamSelectionItems.
class PlaybackStreamSelectionItems internal constructor(
    val settings: PlayerSettings,
    val onPlayerClick: () -> Unit,
    val onLibmpvVideoOutputClick: () -> Unit,
    val onAutoPlayModeClick: () -> Unit,
    val onAutoPlaySourceClick: () -> Unit,
    val onAutoPlayAddonsClick: () -> Unit,
    val onAutoPlayRegexClick: () -> Unit,
    val onAutoPlayNextEpisodeChange: (Boolean) -> Unit,
    val onPreferBingeGroupChange: (Boolean) -> Unit,
    val onThresholdPercentChange: (Float) -> Unit,
    val onThresholdMinutesChange: (Float) -> Unit,
    val onReuseLastLinkChange: (Boolean) -> Unit,
    val onUniformFormattingChange: (Boolean) -> Unit,
    val onGroupAcrossAddonsChange: (Boolean) -> Unit,
    val onDeduplicateGroupedChange: (Boolean) -> Unit,
    val onFilterWebDolbyVisionChange: (Boolean) -> Unit,
    val onFilterEpisodeMismatchChange: (Boolean) -> Unit,
    val onFilterMovieYearMismatchChange: (Boolean) -> Unit,
    internal val streamSelectionUi: PlaybackStreamSelectionUi,
    val onThresholdModeClick: () -> Unit,
    internal val expanded: MutableState<PlaybackSection?>,
    val onLastLinkCacheClick: () -> Unit,
    val onGpuNextDolbyVisionReshapingChange: (Boolean) -> Unit,
) : Function1<LazyListScope, Any?> {
    /**
     * Twenty-three captured values pass by position. onThresholdModeClick, expanded,
     * onLastLinkCacheClick and onGpuNextDolbyVisionReshapingChange come after streamSelectionUi
     * instead of with their groups, so this order must match playbackStreamSelectionItems exactly.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return playbackStreamSelectionItems(settings, onPlayerClick, onLibmpvVideoOutputClick, onAutoPlayModeClick, onAutoPlaySourceClick, onAutoPlayAddonsClick, onAutoPlayRegexClick, onAutoPlayNextEpisodeChange, onPreferBingeGroupChange, onThresholdPercentChange, onThresholdMinutesChange, onReuseLastLinkChange, onUniformFormattingChange, onGroupAcrossAddonsChange, onDeduplicateGroupedChange, onFilterWebDolbyVisionChange, onFilterEpisodeMismatchChange, onFilterMovieYearMismatchChange, streamSelectionUi, onThresholdModeClick, expanded, onLastLinkCacheClick, onGpuNextDolbyVisionReshapingChange, scope)
    }
}

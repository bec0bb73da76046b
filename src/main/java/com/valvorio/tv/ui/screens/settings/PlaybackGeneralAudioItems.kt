/*
 * Bundles the player settings, the page UI state, a focus requester and the row callbacks for the
 * playback general and audio items into one object. The object can be called with a LazyListScope.
 * invoke forwards every field, plus that scope, to playbackGeneralAudioItems and returns its
 * result.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.valvorio.tv.data.local.PlayerSettings

// Holds the captured arguments and hands them, together with the list scope, to playbackGeneralAudioItems.
class PlaybackGeneralAudioItems internal constructor(
    val settings: PlayerSettings,
    internal val generalUi: PlaybackGeneralUi,
    val focusRequester: FocusRequester,
    val onLoadingOverlayChange: (Boolean) -> Unit,
    val onPauseOverlayChange: (Boolean) -> Unit,
    val onOsdClockChange: (Boolean) -> Unit,
    val onSkipIntroChange: (Boolean) -> Unit,
    val onResolutionMatchingChange: (Boolean) -> Unit,
    val onFrameRateClick: () -> Unit,
    val onAudioLanguageClick: () -> Unit,
    val onDecoderPriorityClick: () -> Unit,
    val onTunnelingChange: (Boolean) -> Unit,
    val onSkipSilenceChange: (Boolean) -> Unit,
    val onLibmpvAudioPassthroughChange: (Boolean) -> Unit,
    val onDtsIecPassthroughChange: (Boolean) -> Unit,
    val onFireOsSuperviseAudioDelayChange: (Boolean) -> Unit,
    internal val expanded: MutableState<PlaybackSection?>,
    val advancedShown: MutableState<Boolean>,
) : Function1<LazyListScope, Any?> {
    /**
     * generalUi and focusRequester come right after settings here, and the two states come last
     * before the scope. The callbacks share type shapes, so a swapped pair still compiles. Only
     * the parameter order of playbackGeneralAudioItems decides which handler each one is.
     */
    override fun invoke(scope: LazyListScope): Any? {
        // Since the class is a Function1, an instance fits anywhere a (LazyListScope) -> Any? is
        // expected. expanded and advancedShown pass through as the same MutableState objects, so
        // writes through them reach whoever holds those states.
        return playbackGeneralAudioItems(settings, generalUi, focusRequester, onLoadingOverlayChange, onPauseOverlayChange, onOsdClockChange, onSkipIntroChange, onResolutionMatchingChange, onFrameRateClick, onAudioLanguageClick, onDecoderPriorityClick, onTunnelingChange, onSkipSilenceChange, onLibmpvAudioPassthroughChange, onDtsIecPassthroughChange, onFireOsSuperviseAudioDelayChange, expanded, advancedShown, scope)
    }
}

package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.valvorio.tv.data.local.PlayerSettings

// Holds the captured arguments and hands them, together with the list scope, to playbackSectionsItems42.
class PlaybackSettingsSectionsKtExternalSyntheticLambda42 internal constructor(
    val settings: PlayerSettings,
    internal val generalUi: PlaybackGeneralUi,
    val focusRequester: FocusRequester,
    val onChange1: (Boolean) -> Unit,
    val onChange2: (Boolean) -> Unit,
    val onChange3: (Boolean) -> Unit,
    val onChange4: (Boolean) -> Unit,
    val onChange5: (Boolean) -> Unit,
    val onClick1: () -> Unit,
    val onClick2: () -> Unit,
    val onClick3: () -> Unit,
    val onChange6: (Boolean) -> Unit,
    val onChange7: (Boolean) -> Unit,
    val onChange8: (Boolean) -> Unit,
    val onChange9: (Boolean) -> Unit,
    val onChange10: (Boolean) -> Unit,
    internal val state1: MutableState<PlaybackSection?>,
    val state2: MutableState<Boolean>,
) : Function1<LazyListScope, Any?> {
    /**
     * generalUi and focusRequester come right after settings here, and the two states come last
     * before the scope. The callbacks share type shapes, so a swapped pair still compiles. Only
     * the parameter order of playbackSectionsItems42 decides which handler each one is.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return playbackSectionsItems42(settings, generalUi, focusRequester, onChange1, onChange2, onChange3, onChange4, onChange5, onClick1, onClick2, onClick3, onChange6, onChange7, onChange8, onChange9, onChange10, state1, state2, scope)
    }
}

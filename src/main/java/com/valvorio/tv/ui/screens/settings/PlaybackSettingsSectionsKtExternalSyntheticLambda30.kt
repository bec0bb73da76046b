package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.valvorio.tv.data.local.LibassRenderType
import com.valvorio.tv.data.local.PlayerSettings

// Holds the captured arguments and hands them, together with the list scope, to playbackSectionsItems30.
class PlaybackSettingsSectionsKtExternalSyntheticLambda30 internal constructor(
    val settings: PlayerSettings,
    val onClick1: () -> Unit,
    val onClick2: () -> Unit,
    val onClick3: () -> Unit,
    val onClick4: () -> Unit,
    val onClick5: () -> Unit,
    val onClick6: () -> Unit,
    val onChange1: (Boolean) -> Unit,
    val onChange2: (Boolean) -> Unit,
    val onChange3: (Boolean) -> Unit,
    val onChange4: (Int) -> Unit,
    val onChange5: (Int) -> Unit,
    val onChange6: (LibassRenderType) -> Unit,
    internal val generalUi: PlaybackGeneralUi,
    internal val state: MutableState<PlaybackSection?>,
) : Function1<LazyListScope, Any?> {
    /**
     * Arguments go through in constructor order, with the scope last, because
     * playbackSectionsItems30 takes them by position. Reordering fields or parameters changes
     * which callback lands where. Its result is returned unchanged.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return playbackSectionsItems30(settings, onClick1, onClick2, onClick3, onClick4, onClick5, onClick6, onChange1, onChange2, onChange3, onChange4, onChange5, onChange6, generalUi, state, scope)
    }
}

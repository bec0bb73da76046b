package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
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
    val onChange1: Function1<*, Unit>,
    val onChange2: Function1<*, Unit>,
    val onChange3: Function1<*, Unit>,
    val onChange4: Function1<*, Unit>,
    val onChange5: Function1<*, Unit>,
    val onChange6: Function1<*, Unit>,
    internal val generalUi: PlaybackGeneralUi,
    val state: MutableState<*>,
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

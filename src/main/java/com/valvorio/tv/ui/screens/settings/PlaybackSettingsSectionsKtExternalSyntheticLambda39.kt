package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.valvorio.tv.data.local.PlayerSettings

// Holds the captured arguments and hands them, together with the list scope, to playbackSectionsItems39.
class PlaybackSettingsSectionsKtExternalSyntheticLambda39 internal constructor(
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
    val onChange7: Function1<*, Unit>,
    val onChange8: Function1<*, Unit>,
    val onChange9: Function1<*, Unit>,
    val onChange10: Function1<*, Unit>,
    val onChange11: Function1<*, Unit>,
    internal val streamSelectionUi: PlaybackStreamSelectionUi,
    val onClick7: () -> Unit,
    val state: MutableState<*>,
    val onClick8: () -> Unit,
    val onChange12: Function1<*, Unit>,
) : Function1<LazyListScope, Any?> {
    /**
     * Twenty-three captured values pass by position. onClick7, state, onClick8 and onChange12 come
     * after streamSelectionUi instead of with their groups, so this order must match
     * playbackSectionsItems39 exactly. The number in each name follows position, not meaning.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return playbackSectionsItems39(settings, onClick1, onClick2, onClick3, onClick4, onClick5, onClick6, onChange1, onChange2, onChange3, onChange4, onChange5, onChange6, onChange7, onChange8, onChange9, onChange10, onChange11, streamSelectionUi, onClick7, state, onClick8, onChange12, scope)
    }
}

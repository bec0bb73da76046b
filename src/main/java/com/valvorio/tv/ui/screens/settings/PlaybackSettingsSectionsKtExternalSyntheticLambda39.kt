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
    val onChange1: (Boolean) -> Unit,
    val onChange2: (Boolean) -> Unit,
    val onChange3: (Float) -> Unit,
    val onChange4: (Float) -> Unit,
    val onChange5: (Boolean) -> Unit,
    val onChange6: (Boolean) -> Unit,
    val onChange7: (Boolean) -> Unit,
    val onChange8: (Boolean) -> Unit,
    val onChange9: (Boolean) -> Unit,
    val onChange10: (Boolean) -> Unit,
    val onChange11: (Boolean) -> Unit,
    internal val streamSelectionUi: PlaybackStreamSelectionUi,
    val onClick7: () -> Unit,
    internal val state: MutableState<PlaybackSection?>,
    val onClick8: () -> Unit,
    val onChange12: (Boolean) -> Unit,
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

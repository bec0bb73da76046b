package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.valvorio.tv.data.local.LibassRenderType
import com.valvorio.tv.data.local.PlayerSettings

// Holds the captured arguments and hands them, together with the list scope, to playbackSubtitleItems.
class PlaybackSubtitleItems internal constructor(
    val settings: PlayerSettings,
    val onLanguageClick: () -> Unit,
    val onSecondaryLanguageClick: () -> Unit,
    val onOrganizationClick: () -> Unit,
    val onTextColorClick: () -> Unit,
    val onBackgroundColorClick: () -> Unit,
    val onOutlineColorClick: () -> Unit,
    val onUseLibassChange: (Boolean) -> Unit,
    val onBoldChange: (Boolean) -> Unit,
    val onOutlineChange: (Boolean) -> Unit,
    val onSizeChange: (Int) -> Unit,
    val onVerticalOffsetChange: (Int) -> Unit,
    val onLibassRenderTypeChange: (LibassRenderType) -> Unit,
    internal val generalUi: PlaybackGeneralUi,
    internal val expanded: MutableState<PlaybackSection?>,
) : Function1<LazyListScope, Any?> {
    /**
     * Arguments go through in constructor order, with the scope last, because
     * playbackSubtitleItems takes them by position. Reordering fields or parameters changes
     * which callback lands where. Its result is returned unchanged.
     */
    override fun invoke(scope: LazyListScope): Any? {
        return playbackSubtitleItems(settings, onLanguageClick, onSecondaryLanguageClick, onOrganizationClick, onTextColorClick, onBackgroundColorClick, onOutlineColorClick, onUseLibassChange, onBoldChange, onOutlineChange, onSizeChange, onVerticalOffsetChange, onLibassRenderTypeChange, generalUi, expanded, scope)
    }
}

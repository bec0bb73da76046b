/*
 * Renders one row of a lazy list of addon subtitle startup modes. Each list entry is read by index
 * as a Triple of mode, title and subtitle. The row is marked selected when its mode equals
 * selectedMode. A click calls onModeSelected with that row's mode through a remembered
 * AddonSubtitleModeSelectAction, and focus uses the shared AddonSubtitleNoOpAction. The row is
 * skipped when the composer reports that neither the scope nor the index changed.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.valvorio.tv.data.local.AddonSubtitleStartupMode

class AddonSubtitleStartupModeItem(
    private val items: List<Any?>,
    private val selectedMode: AddonSubtitleStartupMode,
    private val onModeSelected: (AddonSubtitleStartupMode) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        // When the caller has not reported a state for the scope, ask the composer and set bit 4
        // if it changed or bit 2 if it did not.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(lazyItemScope)) 4 else 2
        }
        if ((changed and 48) == 0) {
            // For example, if the index changed, bit 32 is added.
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // With changed at 0 and a changed index, bit 32 makes the masked value differ from 146, so
        // the body runs.
        if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // Any entry that is not a Triple throws ClassCastException, and an index outside items
            // throws IndexOutOfBoundsException.
            val item = items[index] as Triple<AddonSubtitleStartupMode, String, String>
            composer.startReplaceGroup(1321340188)
            sourceInformation(composer, "C*480@18738L24,481@18804L2,476@18518L314:PlaybackSubtitleSettings.kt#eeryzw")
            val modeKey = item.first;
            val title = item.second;
            val subtitle = item.third;
            val selected = modeKey == selectedMode
            
            sourceInformationMarkerStart(composer, -2035579355, "CC(remember):PlaybackSubtitleSettings.kt#9igjgp")
            // The click action is rebuilt only when the callback or the mode's ordinal changes, so
            // the row keeps the same instance across recompositions.
            val invalid = composer.changed(onModeSelected) or composer.changed(modeKey.ordinal);
            var onClick = composer.rememberedValue()
            if (invalid || onClick == Composer.Empty) {
                onClick = AddonSubtitleModeSelectAction(onModeSelected, modeKey)
                composer.updateRememberedValue(onClick)
            }
            val clickFunction = (onClick as Function0<Unit>)
            sourceInformationMarkerEnd(composer)
            
            sourceInformationMarkerStart(composer, -2035577265, "CC(remember):PlaybackSubtitleSettings.kt#9igjgp")
            var focusObserver = composer.rememberedValue()
            // The focus callback is stored once and never replaced.
            if (focusObserver == Composer.Empty) {
                focusObserver = AddonSubtitleNoOpAction
                composer.updateRememberedValue(focusObserver)
            }
            val focus = focusObserver as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            RenderTypeSettingsItem(title, subtitle, selected, clickFunction, focus, false, composer, 24576, 32)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // A skipped row keeps its earlier output.
            composer.skipToGroupEnd()
        }
    }
}

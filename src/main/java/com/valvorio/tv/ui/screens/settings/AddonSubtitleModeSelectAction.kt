/*
 * Click action that passes its fixed startup mode to onModeSelected each time it is invoked.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.AddonSubtitleStartupMode

internal class AddonSubtitleModeSelectAction(
    private val onModeSelected: (AddonSubtitleStartupMode) -> Unit,
    private val mode: AddonSubtitleStartupMode,
) : Function0<Unit> {
    override fun invoke() {
        onModeSelected(mode)
    }
}

/*
 * Binds a view model to one FrameRateMatchingMode chosen up front; each call of invoke sends that
 * same mode to setFrameRateMatchingMode.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.FrameRateMatchingMode

class SetFrameRateMatchingMode(
    private val viewModel: PlaybackSettingsViewModel,
    private val mode: FrameRateMatchingMode
) {
    suspend operator fun invoke() {
        viewModel.setFrameRateMatchingMode(mode)
    }
}

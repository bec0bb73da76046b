/*
 * Forwards its constructor flag to setResolutionMatchingEnabled each time it is invoked.
 */
package com.valvorio.tv.ui.screens.settings

class SetResolutionMatchingEnabled(
    private val viewModel: PlaybackSettingsViewModel,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        viewModel.setResolutionMatchingEnabled(enabled)
    }
}

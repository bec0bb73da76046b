/*
 * Each invocation passes the flag fixed at construction to the view model's setSkipSilence.
 */
package com.valvorio.tv.ui.screens.settings

class SetSkipSilence(
    private val viewModel: PlaybackSettingsViewModel,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        viewModel.setSkipSilence(enabled)
    }
}

/*
 * Stores a view model and flag, then on each invocation hands the flag to
 * setLibmpvAudioPassthroughEnabled.
 */
package com.valvorio.tv.ui.screens.settings

class SetLibmpvAudioPassthroughEnabled(
    private val viewModel: PlaybackSettingsViewModel,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        viewModel.setLibmpvAudioPassthroughEnabled(enabled)
    }
}

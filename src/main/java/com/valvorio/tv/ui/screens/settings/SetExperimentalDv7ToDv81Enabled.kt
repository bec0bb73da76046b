/*
 * Captures a flag at construction and forwards it to the view model's DV7-to-DV8.1 setter on each
 * invocation.
 */
package com.valvorio.tv.ui.screens.settings

class SetExperimentalDv7ToDv81Enabled(
    private val viewModel: PlaybackSettingsViewModel,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        viewModel.setExperimentalDv7ToDv81Enabled(enabled)
    }
}

/*
 * Holds a view model and a fixed flag, and passes that flag to the view model's DTS passthrough
 * setter whenever the instance is invoked.
 */
package com.valvorio.tv.ui.screens.settings

class SetExperimentalDtsIecPassthroughEnabled(
    private val viewModel: PlaybackSettingsViewModel,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        viewModel.setExperimentalDtsIecPassthroughEnabled(enabled)
    }
}

/*
 * Keeps a flag fixed at construction; invoking the object passes it unchanged to the view model's
 * gpu-next Dolby Vision reshaping setter.
 */
package com.valvorio.tv.ui.screens.settings

class SetLibmpvGpuNextDolbyVisionReshapingEnabled(
    private val viewModel: PlaybackSettingsViewModel,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        viewModel.setLibmpvGpuNextDolbyVisionReshapingEnabled(enabled)
    }
}

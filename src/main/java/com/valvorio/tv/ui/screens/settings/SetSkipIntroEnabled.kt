/*
 * Calling invoke hands the stored flag to setSkipIntroEnabled on the view model.
 */
package com.valvorio.tv.ui.screens.settings

class SetSkipIntroEnabled(
    private val viewModel: PlaybackSettingsViewModel,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        viewModel.setSkipIntroEnabled(enabled)
    }
}

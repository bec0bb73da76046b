/*
 * Forwards the flag as given to the view model setter, from a coroutine.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun updateFireOsIecSuperviseAudioDelayEnabled(viewModel: PlaybackSettingsViewModel, enabled: Boolean) {
    viewModel.setFireOsIecSuperviseAudioDelayEnabled(enabled)
}

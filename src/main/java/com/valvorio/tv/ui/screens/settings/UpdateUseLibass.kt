/*
 * Forwards the flag unchanged to the view model setter; suspending, coroutine-only call.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun updateUseLibass(viewModel: PlaybackSettingsViewModel, enabled: Boolean) {
    viewModel.setUseLibass(enabled)
}

/*
 * Passes the flag straight to the view model setter, suspending the caller.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun updateFireOsCompatibilityFallbackEnabled(viewModel: PlaybackSettingsViewModel, enabled: Boolean) {
    viewModel.setFireOsCompatibilityFallbackEnabled(enabled)
}

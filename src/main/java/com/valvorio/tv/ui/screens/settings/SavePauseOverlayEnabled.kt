/*
 * Suspends while the view model's pause-overlay setter receives the given flag unchanged.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun savePauseOverlayEnabled(
    viewModel: PlaybackSettingsViewModel,
    enabled: Boolean
) {
    viewModel.setPauseOverlayEnabled(enabled)
}

/*
 * Suspends while the view model's loading-overlay setter receives the given flag unchanged.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun saveLoadingOverlayEnabled(
    viewModel: PlaybackSettingsViewModel,
    enabled: Boolean
) {
    viewModel.setLoadingOverlayEnabled(enabled)
}

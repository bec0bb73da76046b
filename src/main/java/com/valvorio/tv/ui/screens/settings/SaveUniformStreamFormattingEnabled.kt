/*
 * Suspends while the view model's uniform-formatting setter receives the flag unchanged.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun saveUniformStreamFormattingEnabled(
    viewModel: PlaybackSettingsViewModel,
    enabled: Boolean
) {
    viewModel.setUniformStreamFormattingEnabled(enabled)
}

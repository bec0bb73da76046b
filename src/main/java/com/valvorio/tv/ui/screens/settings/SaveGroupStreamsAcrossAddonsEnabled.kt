/*
 * Suspends while the view model's cross-addon grouping setter receives the flag unchanged.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun saveGroupStreamsAcrossAddonsEnabled(
    viewModel: PlaybackSettingsViewModel,
    enabled: Boolean
) {
    viewModel.setGroupStreamsAcrossAddonsEnabled(enabled)
}

/*
 * Suspends while the flag, unchanged and unvalidated, goes to the view model's episode-mismatch
 * filter setter.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun saveFilterEpisodeMismatchStreamsEnabled(
    viewModel: PlaybackSettingsViewModel,
    enabled: Boolean
) {
    viewModel.setFilterEpisodeMismatchStreamsEnabled(enabled)
}

/*
 * Suspends while the flag, unchanged and unvalidated, goes to the view model's web Dolby Vision
 * filter setter.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun saveFilterWebDolbyVisionStreamsEnabled(
    viewModel: PlaybackSettingsViewModel,
    enabled: Boolean
) {
    viewModel.setFilterWebDolbyVisionStreamsEnabled(enabled)
}

/*
 * Suspends while the settings view model's deduplicate-grouped-streams setter receives the given
 * flag unchanged.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun saveDeduplicateGroupedStreamsEnabled(
    viewModel: PlaybackSettingsViewModel,
    enabled: Boolean
) {
    viewModel.setDeduplicateGroupedStreamsEnabled(enabled)
}

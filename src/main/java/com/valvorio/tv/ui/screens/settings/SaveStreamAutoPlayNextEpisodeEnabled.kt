/*
 * Passes the next-episode auto-play flag unchanged to the view model's setter.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun PlaybackSettingsViewModel.saveStreamAutoPlayNextEpisodeEnabled(enabled: Boolean) {
    setStreamAutoPlayNextEpisodeEnabled(enabled)
}

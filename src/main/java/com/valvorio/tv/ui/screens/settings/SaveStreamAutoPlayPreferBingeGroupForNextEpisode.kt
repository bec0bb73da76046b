/*
 * Passes the binge-group preference flag unchanged to the view model's matching setter.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun PlaybackSettingsViewModel.saveStreamAutoPlayPreferBingeGroupForNextEpisode(enabled: Boolean) {
    setStreamAutoPlayPreferBingeGroupForNextEpisode(enabled)
}

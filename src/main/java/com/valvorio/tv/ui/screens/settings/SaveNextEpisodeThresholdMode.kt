/*
 * Passes the chosen threshold mode unchanged to the view model's setter, adding no checks of its
 * own.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.NextEpisodeThresholdMode

internal suspend fun PlaybackSettingsViewModel.saveNextEpisodeThresholdMode(mode: NextEpisodeThresholdMode) {
    setNextEpisodeThresholdMode(mode)
}

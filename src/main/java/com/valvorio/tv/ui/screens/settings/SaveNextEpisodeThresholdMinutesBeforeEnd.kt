/*
 * Passes the minutes value unchanged, with no range check, to the view model's setter.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun PlaybackSettingsViewModel.saveNextEpisodeThresholdMinutesBeforeEnd(minutes: Float) {
    setNextEpisodeThresholdMinutesBeforeEnd(minutes)
}

/*
 * Passes the chosen auto-play mode unchanged to the view model's matching setter.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.StreamAutoPlayMode

internal suspend fun PlaybackSettingsViewModel.saveStreamAutoPlayMode(mode: StreamAutoPlayMode) {
    setStreamAutoPlayMode(mode)
}

/*
 * Passes the chosen auto-play source unchanged to the view model's matching setter, adding no
 * checks.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.StreamAutoPlaySource

internal suspend fun PlaybackSettingsViewModel.saveStreamAutoPlaySource(source: StreamAutoPlaySource) {
    setStreamAutoPlaySource(source)
}

/*
 * Passes the reuse-last-link flag unchanged to the view model's matching setter.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun PlaybackSettingsViewModel.saveStreamReuseLastLinkEnabled(enabled: Boolean) {
    setStreamReuseLastLinkEnabled(enabled)
}

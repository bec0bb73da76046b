/*
 * Passes the cache duration in hours unchanged to the view model.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun applyStreamReuseLastLinkCacheHours(model: PlaybackSettingsViewModel, hours: Int) {
    model.setStreamReuseLastLinkCacheHours(hours)
}

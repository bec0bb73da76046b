/*
 * Passes the cache size in megabytes unchanged to the view model.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun applyVodCacheSizeMb(model: PlaybackSettingsViewModel, mb: Int) {
    model.setVodCacheSizeMb(mb)
}

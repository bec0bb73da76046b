/*
 * Forwards the chosen cache size mode to the view model's setter.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.VodCacheSizeMode

suspend fun applyVodCacheSizeMode(model: PlaybackSettingsViewModel, mode: VodCacheSizeMode) {
    model.setVodCacheSizeMode(mode)
}

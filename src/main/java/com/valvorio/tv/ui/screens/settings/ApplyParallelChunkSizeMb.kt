/*
 * Passes a chunk size in megabytes unchanged to the view model's setter.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun applyParallelChunkSizeMb(model: PlaybackSettingsViewModel, mb: Int) {
    model.setParallelChunkSizeMb(mb)
}

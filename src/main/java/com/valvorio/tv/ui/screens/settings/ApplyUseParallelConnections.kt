/*
 * Forwards the parallel connections on/off flag to the view model's setter.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun applyUseParallelConnections(model: PlaybackSettingsViewModel, enabled: Boolean) {
    model.setUseParallelConnections(enabled)
}

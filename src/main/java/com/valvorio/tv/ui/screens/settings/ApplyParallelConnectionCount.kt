/*
 * Forwards the connection count as given to the view model; coroutine-only.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun applyParallelConnectionCount(model: PlaybackSettingsViewModel, count: Int) {
    model.setParallelConnectionCount(count)
}

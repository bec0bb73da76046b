/*
 * Delegates the whole network reset to the view model, from a coroutine.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun resetNetworkSettingsToDefaults(model: PlaybackSettingsViewModel) {
    model.resetNetworkSettingsToDefaults()
}

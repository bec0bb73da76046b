/*
 * Forwards the selected addon set as given to the view model's setter.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun applyStreamAutoPlaySelectedAddons(model: PlaybackSettingsViewModel, selected: Set<String>) {
    model.setStreamAutoPlaySelectedAddons(selected)
}

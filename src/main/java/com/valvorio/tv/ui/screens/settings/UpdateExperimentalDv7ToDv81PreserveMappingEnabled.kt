/*
 * Hands the flag unchanged to the view model setter; must run inside a coroutine.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun updateExperimentalDv7ToDv81PreserveMappingEnabled(viewModel: PlaybackSettingsViewModel, enabled: Boolean) {
    viewModel.setExperimentalDv7ToDv81PreserveMappingEnabled(enabled)
}

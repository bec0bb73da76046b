/*
 * Passes the outline flag straight through to the view model setter, unchanged.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun updateSubtitleOutlineEnabled(viewModel: PlaybackSettingsViewModel, enabled: Boolean) {
    viewModel.setSubtitleOutlineEnabled(enabled)
}

/*
 * Forwards the size unchanged, with no range check, to the view model.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun updateSubtitleSize(viewModel: PlaybackSettingsViewModel, size: Int) {
    viewModel.setSubtitleSize(size)
}

/*
 * Forwards the bold flag as given to the view model setter.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun updateSubtitleBold(viewModel: PlaybackSettingsViewModel, bold: Boolean) {
    viewModel.setSubtitleBold(bold)
}

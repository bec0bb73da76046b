/*
 * Passes the offset as given, with no clamping here, to the view model.
 */
package com.valvorio.tv.ui.screens.settings

suspend fun updateSubtitleVerticalOffset(viewModel: PlaybackSettingsViewModel, offset: Int) {
    viewModel.setSubtitleVerticalOffset(offset)
}

/*
 * Passes the chosen render type unchanged to the view model setter; coroutine-only call.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.LibassRenderType

suspend fun updateLibassRenderType(viewModel: PlaybackSettingsViewModel, renderType: LibassRenderType) {
    viewModel.setLibassRenderType(renderType)
}

/*
 * Sets only the blur-unwatched-episodes flag in LayoutSettingsViewModel's in-memory state; nothing
 * here writes a store.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal suspend fun LayoutSettingsViewModel.applyBlurUnwatchedEpisodes(enabled: Boolean) {
    // update retries the copy if state changes concurrently, so no other field is lost.
    _uiState.update { it.copy(blurUnwatchedEpisodes = enabled) }
}

/*
 * Sets the blur-unwatched-episodes flag in the player UI state, leaving other fields unchanged.
 */
package com.valvorio.tv.ui.screens.player

import kotlinx.coroutines.flow.update

internal suspend fun PlayerRuntimeController.applyBlurUnwatchedEpisodes(enabled: Boolean) = _uiState.update { it.copy(blurUnwatchedEpisodes = enabled) }

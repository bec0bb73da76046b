package com.valvorio.tv.ui.screens.player

/** Current [PlayerUiState] for probe decisions. */
internal suspend fun PlayerRuntimeController.frameRateProbeStateSnapshot(): PlayerUiState = _uiState.value

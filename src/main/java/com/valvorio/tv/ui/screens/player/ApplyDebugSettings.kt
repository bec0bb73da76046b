/*
 * Toggles the controller's stream diagnostics flag without touching the UI state.
 */
package com.valvorio.tv.ui.screens.player

internal suspend fun PlayerRuntimeController.applyDebugSettings(enabled: Boolean) {
    streamDiagnosticsEnabled = enabled
}

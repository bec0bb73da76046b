/*
 * Only stores the flag; a later Loading result copies it into the UI state.
 */
package com.valvorio.tv.ui.screens.stream

internal suspend fun StreamScreenViewModel.setStreamDiagnosticsEnabled(enabled: Boolean) {
    streamDiagnosticsEnabled = enabled
}

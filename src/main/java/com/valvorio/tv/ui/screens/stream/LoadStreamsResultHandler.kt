/*
 * Applies one stream-loading result to the screen state: success goes to applyLoadStreamsSuccess,
 * an error ends the direct auto-play flow and stores its message, and Loading marks the screen
 * busy.
 */
package com.valvorio.tv.ui.screens.stream

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.data.local.PlayerSettings
import com.valvorio.tv.domain.model.AddonStreams
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

internal suspend fun StreamScreenViewModel.handleLoadStreamsResult(
    result: NetworkResult<List<AddonStreams>>,
    resolvedAutoPlayTarget: Ref.BooleanRef,
    installedAddonOrder: List<String>,
    playerSettings: PlayerSettings
) {
    when (result) {
        is NetworkResult.Success -> applyLoadStreamsSuccess(result.data, resolvedAutoPlayTarget, installedAddonOrder, playerSettings)
        is NetworkResult.Error -> {
            // Clearing the session flag means later Loading results no longer force the auto-play
            // overlay on.
            if (directAutoPlayFlowEnabledForSession) {
                directAutoPlayFlowEnabledForSession = false
            }
            // Leave the direct auto-play flow and surface the error
            _uiState.update {
                it.copy(
                    isLoading = false,
                    isDirectAutoPlayFlow = false,
                    showDirectAutoPlayOverlay = false,
                    directAutoPlayMessage = null,
                    error = result.message
                )
            }
        }
        NetworkResult.Loading -> {
            // Each Loading result also copies the current diagnostics setting into the state.
            _uiState.update {
                it.copy(
                    isLoading = true,
                    showDirectAutoPlayOverlay = if (directAutoPlayFlowEnabledForSession) {
                        true
                    } else {
                        it.showDirectAutoPlayOverlay
                    },
                    diagnosticsEnabled = streamDiagnosticsEnabled
                )
            }
        }
    }
}

/*
 * Copies each emitted AuthState into the account view model's UI state and clears stats and
 * owner-ID data that don't apply to the new state. It then recomputes the owner ID and, for a full
 * account, reloads connected stats.
 */
package com.valvorio.tv.ui.screens.account

import com.valvorio.tv.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class AuthStateCollector(
    private val viewModel: AccountViewModel
) : FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        // update applies the copy atomically. For example, on SignedOut, isStatsLoading becomes
        // false and effectiveOwnerId and connectedStats become null.
        viewModel._uiState.update { current ->
            current.copy(
                authState = value,
                isStatsLoading = if (value is AuthState.FullAccount) current.isStatsLoading else false,
                effectiveOwnerId = if (value is AuthState.SignedOut || value is AuthState.Loading) {
                    null
                } else {
                    current.effectiveOwnerId
                },
                connectedStats = if (value is AuthState.FullAccount) current.connectedStats else null
            )
        }
        viewModel.updateEffectiveOwnerId(value)
        if (value is AuthState.FullAccount) {
            viewModel.loadConnectedStats()
        }
    }
}

/*
 * Forwards each observed Trakt auth state straight to the view model's applyAuthState, adding no
 * logic.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.TraktAuthState

internal class TraktViewModelObserveAuthState(
    private val viewModel: TraktViewModel
) {
    suspend operator fun invoke(authState: TraktAuthState) {
        viewModel.applyAuthState(authState)
    }
}

/*
 * Copies the popular lists from each discovery snapshot into the view model's shared UI state and
 * leaves every other state field unchanged.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.repository.TraktDiscoverySnapshot
import kotlinx.coroutines.flow.update

internal class TraktViewModelObserveDiscovery(
    private val viewModel: TraktViewModel
) {
    suspend operator fun invoke(discovery: TraktDiscoverySnapshot) {
        viewModel._uiState.update { state ->
            state.copy(
                popularLists = discovery.popularLists
            )
        }
    }
}

/*
 * Writes a settings triple into the view model's UI state, setting the day cap, the unaired
 * next-up flag and the catalog preferences in one update.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.TraktCatalogPreferences
import kotlinx.coroutines.flow.update

internal class TraktViewModelObserveSettingsCollect(
    private val viewModel: TraktViewModel
) {
    suspend operator fun invoke(settings: Triple<Int, Boolean, TraktCatalogPreferences>) {
        // The positions must match the order in which the combine step builds the Triple.
        val (days, unairedMode, catalogPreferences) = settings
        viewModel._uiState.update { state ->
            state.copy(
                upNextDaysCap = days,
                showUnairedNextUp = unairedMode,
                catalogPreferences = catalogPreferences
            )
        }
    }
}

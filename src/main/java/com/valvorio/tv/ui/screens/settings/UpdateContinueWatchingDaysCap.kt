/*
 * Stores a new Continue Watching day cap in LayoutSettingsViewModel's state, without stepping it
 * through any list of choices.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateContinueWatchingDaysCap(days: Int) {
    // The value is stored into continueWatchingDaysCap as given, so zero or negatives pass
    // through.
    _uiState.update { it.copy(continueWatchingDaysCap = days) }
}

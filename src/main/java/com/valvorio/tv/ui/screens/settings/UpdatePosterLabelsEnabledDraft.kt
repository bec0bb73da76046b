/*
 * Sets posterLabelsEnabledDraft on LayoutSettingsViewModel's state; private to this file, and
 * usable only from a coroutine.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

private suspend fun LayoutSettingsViewModel.updatePosterLabelsEnabledDraft(enabled: Boolean) {
    // The lambda can run more than once, so it must stay pure.
    _uiState.update { it.copy(posterLabelsEnabledDraft = enabled) }
}

/*
 * Sets hideUnreleasedContentEnabledDraft on LayoutSettingsViewModel's state; private to this file
 * and usable only from a coroutine.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

private suspend fun LayoutSettingsViewModel.updateHideUnreleasedContentEnabledDraft(enabled: Boolean) {
    // Only this draft flag changes; copy carries over every other field.
    _uiState.update { it.copy(hideUnreleasedContentEnabledDraft = enabled) }
}

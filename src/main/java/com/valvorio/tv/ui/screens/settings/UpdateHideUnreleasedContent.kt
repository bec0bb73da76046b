/*
 * Sets the applied hideUnreleasedContent flag on LayoutSettingsViewModel's state, separately from
 * its draft counterpart.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal fun LayoutSettingsViewModel.updateHideUnreleasedContent(enabled: Boolean) {
    // Atomic read-modify-write: only hideUnreleasedContent changes, and other fields keep their latest
    // values.
    _uiState.update { it.copy(hideUnreleasedContent = enabled) }
}

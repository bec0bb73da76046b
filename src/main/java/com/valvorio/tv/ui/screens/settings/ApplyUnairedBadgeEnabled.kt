/*
 * Sets only the unaired-badge flag in LayoutSettingsViewModel's in-memory state; nothing here
 * writes a store.
 */
package com.valvorio.tv.ui.screens.settings

import kotlinx.coroutines.flow.update

internal suspend fun LayoutSettingsViewModel.applyUnairedBadgeEnabled(enabled: Boolean) {
    // Only unairedBadgeEnabled changes; update retries on concurrent writes, keeping other fields.
    _uiState.update { it.copy(unairedBadgeEnabled = enabled) }
}

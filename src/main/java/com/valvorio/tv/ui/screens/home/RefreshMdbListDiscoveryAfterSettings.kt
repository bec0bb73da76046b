/*
 * Reacts to changed MDBList settings. When they are enabled and have an API key, it refreshes
 * discovery if the current state calls for it. When they are disabled or have no key, it resets
 * the snapshot to empty and schedules a row update.
 */
package com.valvorio.tv.ui.screens.home

import android.util.Log
import com.valvorio.tv.data.repository.MDBListDiscoverySnapshot
import com.valvorio.tv.domain.model.MDBListSettings
import kotlinx.coroutines.CoroutineScope

internal suspend fun HomeViewModel.refreshMdbListDiscoveryAfterSettings(
    settings: MDBListSettings,
    scope: CoroutineScope
) {
    // Settings that are enabled with a key but need no refresh fall through both branches and
    // change nothing.
    if (settings.enabled && settings.apiKey.isNotBlank() &&
        shouldRefreshMDBListDiscoveryForState(mdbListCatalogPreferences, mdbListDiscoverySnapshot)
    ) {
        // Failures are only logged; the snapshot observer picks up successful refreshes.
        scope.runCatching {
            mdbListDiscoveryService.ensureFresh(false)
        }.exceptionOrNull()?.let { e ->
            Log.w("HomeViewModel", "Failed to refresh MDBList discovery after settings change", e)
        }
    } else if (!settings.enabled || settings.apiKey.isBlank()) {
        mdbListDiscoverySnapshot = MDBListDiscoverySnapshot()
        scheduleUpdateCatalogRows()
    }
}

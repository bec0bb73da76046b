/*
 * Refreshes the discovery snapshot through ensureFresh(false) and logs any thrown failure as a
 * warning instead of propagating it.
 */
package com.valvorio.tv.data.repository

import android.util.Log

internal suspend fun TraktDiscoveryService.refreshSnapshot() {
    runCatching { ensureFresh(false) }
        .onFailure { throwable ->
            Log.w("TraktDiscovery", "Failed to refresh Trakt discovery snapshot", throwable)
        }
}

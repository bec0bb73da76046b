package com.valvorio.tv.data.repository

import android.util.Log

/**
 * Refreshes the remote snapshot on each refresh event and feeds the outcome
 * into the refresh backoff.
 */
internal fun TraktProgressService.remoteSnapshotRefresher(): suspend (Unit) -> Unit = {
    val success = try {
        refreshRemoteSnapshot()
        true
    } catch (e: Exception) {
        // Failures are logged and fed to the backoff rather than thrown.
        Log.w("TraktProgressSvc", "Failed to refresh remote snapshot", e)
        false
    }
    updateRefreshBackoff(success)
}

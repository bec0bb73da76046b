/*
 * Calls the sync_pull_account_snapshot RPC without parameters and decodes the reply into one
 * AccountSnapshotRpcResponse.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.data.remote.supabase.AccountSnapshotRpcResponse

internal suspend inline fun AccountSettingsSyncService.fetchAccountSnapshot(): AccountSnapshotRpcResponse {
    return postgrest.rpc("sync_pull_account_snapshot").decodeAs<AccountSnapshotRpcResponse>()
}

package com.valvorio.tv.core.sync

import com.valvorio.tv.data.remote.supabase.AccountSnapshotRpcResponse

internal suspend inline fun AccountSettingsSyncService.fetchAccountSnapshot(): AccountSnapshotRpcResponse {
    // No parameters are sent; decoding throws if the reply doesn't match the response type.
    val result = postgrest.rpc("sync_pull_account_snapshot")
    return result.decodeAs<AccountSnapshotRpcResponse>()
}

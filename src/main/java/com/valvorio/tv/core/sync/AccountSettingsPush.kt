/*
 * Uploads a prepared settings-and-secrets parameter object through the sync_push_account_settings
 * RPC and decodes the per-row mutation results it returns.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.data.remote.supabase.AccountSyncMutationResult
import kotlinx.serialization.json.JsonObject

internal suspend inline fun AccountSettingsSyncService.pushAccountSettings(params: JsonObject): List<AccountSyncMutationResult> {
    return postgrest.rpc("sync_push_account_settings", params).decodeAs<List<AccountSyncMutationResult>>()
}

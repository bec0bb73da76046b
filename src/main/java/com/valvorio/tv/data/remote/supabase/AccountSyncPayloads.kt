/*
 * Declares the kotlinx.serialization shapes used by account sync: push results, integration
 * secrets, the settings snapshot, installed addons, sync codes and linked devices. Most fields
 * have defaults, so a missing key decodes to an empty value instead of failing.
 */
package com.valvorio.tv.data.remote.supabase

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** One part of the account that a push changed, with its new revision. */
@Serializable
data class AccountSyncMutationResult(val scope: String = "", val revision: Long = 0)

/** An integration secret of the account: [ref] names the integration, [type] the value. */
@Serializable
internal data class AccountSecretPayload(val ref: String, val type: String, val payload: AccountSecretApiKeyPayload = AccountSecretApiKeyPayload())

/** The account's settings, by store and key, and its secrets. */
@Serializable
internal data class AccountSnapshotRpcResponse(
    val settings: JsonObject = JsonObject(emptyMap()),
    val secrets: List<AccountSecretPayload> = emptyList(),
)

/** An installed addon of the account, by its base URL. */
@Serializable
data class AccountAddonPayload(val url: String, val sortOrder: Int = 0)

/**
 * A sync code together with the pin that goes with it.
 */
@Serializable
data class SyncCodePayload(val code: String, val pin: String)

/**
 * A device linked to the account. deviceName is empty when it is absent from the answer.
 */
@Serializable
data class LinkedDevicePayload(val userId: String, val deviceName: String = "")

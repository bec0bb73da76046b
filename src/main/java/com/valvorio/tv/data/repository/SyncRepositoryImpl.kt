/*
 * Calls the backend's sync functions through Postgrest RPC. One device asks for a code, another
 * claims it with the code and a pin while signed in, and the linked devices can then be listed and
 * unlinked by their user id.
 */
package com.valvorio.tv.data.repository

import android.os.Build
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.data.remote.supabase.LinkedDevicePayload
import com.valvorio.tv.data.remote.supabase.SyncCodePayload
import com.valvorio.tv.domain.repository.SyncRepository
import io.github.jan.supabase.postgrest.Postgrest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Singleton
class SyncRepositoryImpl @Inject constructor(
    private val postgrest: Postgrest,
    private val authManager: AuthManager,
) : SyncRepository {
    override suspend fun generateSyncCode(): SyncCodePayload =
        postgrest.rpc("sync_generate_code").decodeAs<SyncCodePayload>()

    override suspend fun claimSyncCode(code: String, pin: String) {
        // Claiming needs a signed-in user; without one, checkNotNull throws IllegalStateException
        // before any call.
        checkNotNull(authManager.currentUserId) { "Sign in to link this device" }
        postgrest.rpc(
            "sync_claim_code",
            buildJsonObject {
                // The code is sent trimmed and upper-cased, so " ab12 " goes as "AB12"; the pin is
                // only trimmed.
                put("p_code", code.trim().uppercase())
                put("p_pin", pin.trim())
                put("p_device_name", Build.MODEL ?: "TV")
            },
        )
    }

    override suspend fun getLinkedDevices(): List<LinkedDevicePayload> =
        postgrest.rpc("sync_get_linked_devices").decodeAs<List<LinkedDevicePayload>>()

    override suspend fun unlinkDevice(deviceUserId: String) {
        postgrest.rpc("sync_unlink_device", buildJsonObject { put("p_device_user_id", deviceUserId) })
    }
}

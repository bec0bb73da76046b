/*
 * Links devices to one account: one device makes a code, and another claims it with the code and
 * pin.
 */
package com.valvorio.tv.domain.repository

import com.valvorio.tv.data.remote.supabase.LinkedDevicePayload
import com.valvorio.tv.data.remote.supabase.SyncCodePayload

/** Sync codes that link another device to this account, and the devices linked so far. */
interface SyncRepository {
    /**
     * Creates a fresh code for another device to pass to claimSyncCode.
     */
    suspend fun generateSyncCode(): SyncCodePayload

    /** Links this device to the account that generated [code]; throws when the code or [pin] is wrong. */
    suspend fun claimSyncCode(code: String, pin: String)

    suspend fun getLinkedDevices(): List<LinkedDevicePayload>

    /**
     * Takes a linked device's user id and removes that device from the account.
     */
    suspend fun unlinkDevice(deviceUserId: String)
}

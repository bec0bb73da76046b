/*
 * Installs, removes and orders the user's addons and exposes the installed list as a flow.
 */
package com.valvorio.tv.domain.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Addon
import kotlinx.coroutines.flow.Flow

/**
 * Addons are known by their base URL in removeAddon and setAddonOrder.
 */
interface AddonRepository {
    /** The installed addons in the user's order. */
    fun getInstalledAddons(): Flow<List<Addon>>

    /** Fetches the manifest at [url] (a manifest.json URL or an addon's base URL) and installs it. */
    suspend fun installAddon(url: String): NetworkResult<Addon>

    suspend fun removeAddon(baseUrl: String)

    /** Stores the installed addons in the order of [baseUrls]. */
    suspend fun setAddonOrder(baseUrls: List<String>)
}

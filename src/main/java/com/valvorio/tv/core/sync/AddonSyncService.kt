/*
 * Keeps the account's addon list and the device's installed one in step over PostgREST RPCs. Pull
 * decodes the rows and sorts them with SortOrderComparator. Push sends the local list with each
 * URL's index as its order. Sync merges the two and writes back only to the side that differs.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.remote.supabase.AccountAddonPayload
import io.github.jan.supabase.postgrest.Postgrest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement

/** The installed addons of the account, in their sort order. */
@Singleton
class AddonSyncService @Inject constructor(
    private val postgrest: Postgrest,
    private val authManager: AuthManager,
    private val addonPreferences: AddonPreferences,
) {
    /** The account's addon URLs in sort order. */
    suspend fun pullAddons(): List<String> =
        postgrest.rpc("sync_pull_addons").decodeAs<List<AccountAddonPayload>>().sortedWith(SortOrderComparator()).map { it.url }

    /** Replaces the account's addons with the installed ones; signed out, nothing is sent. */
    suspend fun pushInstalledAddons() {
        if (authManager.currentUserId == null) return
        val addons = addonPreferences.installedAddonUrls.first().mapIndexed { index, url -> AccountAddonPayload(url, index) }
        postgrest.rpc("sync_push_addons", buildJsonObject { put("p_addons", Json.encodeToJsonElement(addons)) })
    }

    /**
     * Both ways: the account's addons come first, in their order, then those only installed here;
     * the account gets the merged list when it lacked any of them.
     */
    suspend fun syncInstalledAddons() {
        val remote = pullAddons()
        val local = addonPreferences.installedAddonUrls.first()
        // Example: remote [A, B] and local [B, C] merge to [A, B, C]. Both sides differ, so local
        // is rewritten and the account is pushed.
        val merged = remote + (local - remote.toSet())
        // Local is updated before the push because pushInstalledAddons rereads the installed URLs
        // and so sends the merged list.
        if (merged != local) addonPreferences.updateInstalledAddonUrls { merged }
        if (merged != remote) pushInstalledAddons()
    }
}

/*
 * Manages the installed addons. Preferences hold the ordered base URLs, and each URL is resolved
 * to an Addon by fetching its manifest, which is cached in memory by base URL. Install, remove and
 * reorder rewrite the stored URLs first, then push the list to the account when a user is signed
 * in. addonBaseUrl normalises every URL form, so the cache, the stored list and the requests all
 * share one key. toAddon turns the loosely typed manifest JSON into domain catalogs and resources.
 */
package com.valvorio.tv.data.repository

import android.content.Context
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.sync.AddonSyncService
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.data.remote.dto.AddonManifestDto
import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.domain.model.AddonResource
import com.valvorio.tv.domain.model.CatalogDescriptor
import com.valvorio.tv.domain.model.CatalogExtra
import com.valvorio.tv.domain.repository.AddonRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class AddonRepositoryImpl @Inject constructor(
    private val addonApi: AddonApi,
    private val addonPreferences: AddonPreferences,
    private val addonSyncService: AddonSyncService,
    private val authManager: AuthManager,
    @ApplicationContext private val context: Context,
) : AddonRepository {
    /** Manifests fetched by this instance, by base URL. */
    private val manifestCache = ConcurrentHashMap<String, Addon>()

    /**
     * Resolves the whole list again every time the stored URLs change. Manifests are fetched in
     * parallel, and awaitAll returns them in the stored order.
     */
    override fun getInstalledAddons(): Flow<List<Addon>> = addonPreferences.installedAddonUrls.map { urls ->
        coroutineScope {
            urls.map { baseUrl ->
                async {
                    // A cache hit skips the network. A failed fetch is never cached, so the next
                    // emission of the URL list tries it again.
                    manifestCache[baseUrl]
                        // An addon that can't be reached stays listed (and removable) under its URL.
                        ?: (fetchAddon(baseUrl) as? NetworkResult.Success)?.data
                        ?: Addon(baseUrl, baseUrl, "", null, baseUrl, emptyList())
                }
            }.awaitAll()
        }
    }

    override suspend fun installAddon(url: String): NetworkResult<Addon> {
        val result = fetchAddon(url)
        if (result is NetworkResult.Success) {
            // Stores the normalised base URL rather than the URL the user typed. A URL already
            // present is not added again, so reinstalling keeps the addon's position.
            addonPreferences.updateInstalledAddonUrls { urls -> if (result.data.baseUrl in urls) urls else urls + result.data.baseUrl }
            // Runs only after a successful fetch, so a failed install changes neither the local
            // list nor the account.
            pushToAccount()
        }
        return result
    }

    override suspend fun removeAddon(baseUrl: String) {
        addonPreferences.updateInstalledAddonUrls { it - baseUrl }
        // Dropping the cached manifest means a later reinstall fetches it fresh.
        manifestCache.remove(baseUrl)
        pushToAccount()
    }

    override suspend fun setAddonOrder(baseUrls: List<String>) {
        // Replaces the stored list outright. The caller must pass every installed URL, because any
        // URL left out is uninstalled.
        addonPreferences.updateInstalledAddonUrls { baseUrls }
        pushToAccount()
    }

    /** Merges the account's addons with the installed ones, both ways. */
    suspend fun syncWithAccount() = addonSyncService.syncInstalledAddons()

    /** Signed in, the account gets the installed addons in their order; signed out, they stay local. */
    private suspend fun pushToAccount() {
        // runCatching swallows push failures, so the local change stands even when the account
        // cannot be reached.
        if (authManager.currentUserId != null) runCatching { addonSyncService.pushInstalledAddons() }
    }

    private suspend fun fetchAddon(url: String): NetworkResult<Addon> {
        // A URL that does not parse fails here, before any request is made.
        val baseUrl = addonBaseUrl(url) ?: return NetworkResult.Error("Not an addon URL: $url")
        return try {
            // The manifest is always requested at the base URL plus /manifest.json, whatever form
            // the user gave.
            val response = addonApi.getManifest("$baseUrl/manifest.json")
            val manifest = response.body()
            if (response.isSuccessful && manifest != null) {
                // Only a successful response with a non-null body is cached. The Addon takes the
                // normalised base URL as its key.
                NetworkResult.Success(manifest.toAddon(baseUrl).also { manifestCache[baseUrl] = it })
            } else {
                NetworkResult.Error("The addon answered HTTP ${response.code()}", response.code())
            }
        } catch (e: Exception) {
            // Exceptions, including network and parsing failures, become an Error that has no HTTP
            // code.
            NetworkResult.Error("Could not load the addon: ${e.message ?: e.javaClass.simpleName}")
        }
    }
}

/**
 * The base URL of an addon given by its manifest URL or its base URL; stremio:// links are
 * https. Null when [url] is not an http(s) URL.
 */
internal fun addonBaseUrl(url: String): String? {
    val trimmed = url.trim().replaceFirst(Regex("^stremio://", RegexOption.IGNORE_CASE), "https://")
    val parsed = trimmed.toHttpUrlOrNull() ?: return null
    return parsed.toString().removeSuffix("/").removeSuffix("/manifest.json").removeSuffix("/")
}

/**
 * Catalog extras and resources arrive as untyped JSON. An extra that is not a map, or that has no
 * name, is skipped. isRequired counts only a literal true. Option values are turned into strings.
 */
private fun AddonManifestDto.toAddon(baseUrl: String) = Addon(
    id = id,
    displayName = name,
    version = version.orEmpty(),
    description = description,
    baseUrl = baseUrl,
    catalogs = catalogs.orEmpty().map { catalog ->
        CatalogDescriptor(
            id = catalog.id,
            name = catalog.name,
            apiType = catalog.type,
            extra = catalog.extra.orEmpty().mapNotNull { extra ->
                (extra as? Map<*, *>)?.let { map ->
                    CatalogExtra(
                        name = map["name"]?.toString() ?: return@mapNotNull null,
                        isRequired = map["isRequired"] == true,
                        options = (map["options"] as? List<*>).orEmpty().map { it.toString() },
                    )
                }
            },
        )
    },
    // A resource given by name alone takes the manifest's types and id prefixes.
    resources = resources.orEmpty().map { entry ->
        val map = entry as? Map<*, *>
        // A map entry without types also falls back to the manifest's types. idPrefixes stays null
        // when neither the entry nor the manifest gives any.
        AddonResource(
            name = (map?.get("name") ?: entry).toString(),
            types = (map?.get("types") as? List<*>)?.map { it.toString() } ?: types.orEmpty(),
            idPrefixes = (map?.get("idPrefixes") as? List<*>)?.map { it.toString() } ?: idPrefixes,
        )
    },
)

package com.valvorio.tv.domain.model

/**
 * An installed addon: its manifest, and the base URL its resources are fetched from.
 */
data class Addon(
    val id: String,
    val displayName: String,
    val version: String,
    val description: String?,
    val baseUrl: String,
    val catalogs: List<CatalogDescriptor>,
    val resources: List<AddonResource> = emptyList(),
)

/**
 * A resource (stream, meta, subtitles...) a manifest offers, for these types and, when it lists
 * idPrefixes, only for ids with one of them.
 */
data class AddonResource(
    val name: String,
    val types: List<String>,
    val idPrefixes: List<String>?,
)

/** Whether the addon offers [resource] for this type and id. */
fun Addon.offersResource(resource: String, type: String, id: String): Boolean = resources.any { entry ->
    entry.name == resource && type in entry.types && (entry.idPrefixes.isNullOrEmpty() || entry.idPrefixes.any { id.startsWith(it) })
}

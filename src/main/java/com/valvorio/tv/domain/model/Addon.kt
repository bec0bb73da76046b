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
)

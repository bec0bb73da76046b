package com.valvorio.tv.domain.model

/**
 * A catalog an addon's manifest declares. apiType is the addon's own type string ("movie",
 * "series", ...), used as is in catalog URLs and keys.
 */
data class CatalogDescriptor(
    val id: String,
    val name: String,
    val apiType: String,
    val extra: List<CatalogExtra> = emptyList(),
)

/**
 * An extra argument a catalog accepts (search, genre, skip...); a required one must be given.
 */
data class CatalogExtra(
    val name: String,
    val isRequired: Boolean = false,
    val options: List<String> = emptyList(),
)

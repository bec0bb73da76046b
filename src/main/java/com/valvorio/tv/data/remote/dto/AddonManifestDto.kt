package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.Json

/**
 * An addon's manifest.json. Only id and name are required.
 */
data class AddonManifestDto(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "version") val version: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "catalogs") val catalogs: List<CatalogDescriptorDto>? = null,
    @Json(name = "types") val types: List<String>? = null,
    /** Each a resource name, or an object with its name and its own types and idPrefixes. */
    @Json(name = "resources") val resources: List<Any>? = null,
    @Json(name = "idPrefixes") val idPrefixes: List<String>? = null,
)

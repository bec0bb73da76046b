/*
 * Models an add-on secret as a kind tag, string parameters and an optional path segment.
 */
package com.valvorio.tv.data.remote.supabase

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization decoding accepts input that omits any of
 * them.
 */
@Serializable
internal data class AccountAddonSecretPayload(
    val kind: String = "query_params",
    val params: Map<String, String> = emptyMap(),
    val pathSegment: String? = null
)

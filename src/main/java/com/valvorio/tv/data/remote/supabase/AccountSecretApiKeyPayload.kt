/*
 * Carries one API key string, which takes its default when the input omits it.
 */
package com.valvorio.tv.data.remote.supabase

import kotlinx.serialization.Serializable

@Serializable
internal data class AccountSecretApiKeyPayload(
    val apiKey: String = ""
)

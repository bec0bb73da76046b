/*
 * Serializable settings with a single on/off switch.
 */
package com.valvorio.tv.data.remote.supabase

import kotlinx.serialization.Serializable

/**
 * If the enabled field is missing, it decodes as false.
 */
@Serializable
data class GeminiSyncSettings(
    val enabled: Boolean = false
)

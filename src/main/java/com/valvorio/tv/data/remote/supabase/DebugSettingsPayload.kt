/*
 * Serializable payload holding three debug feature switches.
 */
package com.valvorio.tv.data.remote.supabase

import kotlinx.serialization.Serializable

/**
 * Every flag defaults to false, so a field missing from the input decodes as disabled.
 */
@Serializable
data class DebugSettingsPayload(
    val accountTabEnabled: Boolean = false,
    val syncCodeFeaturesEnabled: Boolean = false,
    val bufferLogsEnabled: Boolean = false
)

/*
 * Holds a scrobble response whose action is optional and stays null when absent.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktScrobbleResponseDto(
    @Json(name = "action") val action: String? = null
)

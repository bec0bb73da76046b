/*
 * Holds five optional JSON objects, added, existing, deleted, not_found and list, each parsed into
 * its own DTO and null when its key is absent.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TraktListItemsMutationResponseDto(
    @Json(name = "added")
    val added: TraktListMutationCountDto? = null,
    @Json(name = "existing")
    val existing: TraktListMutationCountDto? = null,
    @Json(name = "deleted")
    val deleted: TraktListMutationCountDto? = null,
    @Json(name = "not_found")
    val notFound: TraktListMutationNotFoundDto? = null,
    @Json(name = "list")
    val list: TraktListMutationSummaryDto? = null
)

/*
 * Sends the rank list as the new order of the signed-in user's Trakt lists, returning the raw
 * response.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.data.remote.dto.trakt.TraktReorderListsRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktReorderListsResponseDto

import retrofit2.Response

internal class ReorderPersonalListsResponse(
    private val service: TraktLibraryService,
    private val rank: List<Long>,
) {
    suspend operator fun invoke(authHeader: String): Response<TraktReorderListsResponseDto> =
        service.traktApi.reorderUserLists(
            authHeader,
            "me",
            TraktReorderListsRequestDto(rank),
        )
}

/*
 * Captures the edits for one of the signed-in user's Trakt lists and sends them when invoked with
 * an auth header, returning the raw Retrofit response.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.data.remote.dto.trakt.TraktCreateOrUpdateListRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktListSummaryDto
import com.valvorio.tv.domain.model.TraktListPrivacy

import retrofit2.Response

internal class UpdatePersonalListResponse(
    private val service: TraktLibraryService,
    private val listId: String,
    private val name: String,
    private val description: String,
    private val privacy: TraktListPrivacy,
) {
    suspend operator fun invoke(authHeader: String): Response<TraktListSummaryDto> =
        service.traktApi.updateUserList(
            authHeader,
            "me",
            listId,
            TraktCreateOrUpdateListRequestDto(
                name,
                description,
                privacy.apiValue,
            ),
        )
}

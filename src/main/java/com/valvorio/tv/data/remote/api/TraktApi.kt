package com.valvorio.tv.data.remote.api

import com.valvorio.tv.data.remote.dto.trakt.TraktCheckinRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktCheckinResponseDto
import com.valvorio.tv.data.remote.dto.trakt.TraktDeviceCodeRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktDeviceCodeResponseDto
import com.valvorio.tv.data.remote.dto.trakt.TraktDeviceTokenRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryAddRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryAddResponseDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryItemDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryRemoveRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktHistoryRemoveResponseDto
import com.valvorio.tv.data.remote.dto.trakt.TraktListItemDto
import com.valvorio.tv.data.remote.dto.trakt.TraktPlaybackItemDto
import com.valvorio.tv.data.remote.dto.trakt.TraktPopularListItemDto
import com.valvorio.tv.data.remote.dto.trakt.TraktRecommendationItemDto
import com.valvorio.tv.data.remote.dto.trakt.TraktRefreshTokenRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktRevokeRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktScrobbleRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktScrobbleResponseDto
import com.valvorio.tv.data.remote.dto.trakt.TraktTokenResponseDto
import com.valvorio.tv.data.remote.dto.trakt.TraktUserEpisodeHistoryItemDto
import com.valvorio.tv.data.remote.dto.trakt.TraktUserSettingsResponseDto
import com.valvorio.tv.data.remote.dto.trakt.TraktUserStatsResponseDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Trakt's API. The client adds the API key and version headers; a call on the user's account takes
 * its "Bearer" authorization header. Ids in paths are Trakt ids, slugs or IMDb ids.
 */
interface TraktApi {
    @POST("oauth/device/code")
    suspend fun requestDeviceCode(@Body body: TraktDeviceCodeRequestDto): Response<TraktDeviceCodeResponseDto>

    /** 200 with the token once approved; 400 while pending, 404, 409, 410 or 418 when it never will be. */
    @POST("oauth/device/token")
    suspend fun requestDeviceToken(@Body body: TraktDeviceTokenRequestDto): Response<TraktTokenResponseDto>

    @POST("oauth/token")
    suspend fun refreshToken(@Body body: TraktRefreshTokenRequestDto): Response<TraktTokenResponseDto>

    @POST("oauth/revoke")
    suspend fun revokeToken(@Body body: TraktRevokeRequestDto): Response<Unit>

    @GET("users/settings")
    suspend fun getUserSettings(@Header("Authorization") authHeader: String): Response<TraktUserSettingsResponseDto>

    @GET("users/{id}/stats")
    suspend fun getUserStats(@Header("Authorization") authHeader: String, @Path("id") userId: String): Response<TraktUserStatsResponseDto>

    /** Paused movies and episodes, with their progress in percent. */
    @GET("sync/playback")
    suspend fun getPlayback(@Header("Authorization") authHeader: String): Response<List<TraktPlaybackItemDto>>

    @DELETE("sync/playback/{id}")
    suspend fun removePlayback(@Header("Authorization") authHeader: String, @Path("id") playbackId: Long): Response<Unit>

    /** The user's watches of [type] ("movies" or "episodes"), newest first, since [startAt] when given. */
    @GET("sync/history/{type}")
    suspend fun getHistory(
        @Header("Authorization") authHeader: String,
        @Path("type") type: String,
        @Query("start_at") startAt: String?,
        @Query("limit") limit: Int,
    ): Response<List<TraktHistoryItemDto>>

    /** The user's episode watches of one show, newest first. */
    @GET("users/{id}/history/shows/{showId}")
    suspend fun getShowHistory(
        @Header("Authorization") authHeader: String,
        @Path("id") userId: String,
        @Path("showId") showId: String,
        @Query("limit") limit: Int,
    ): Response<List<TraktUserEpisodeHistoryItemDto>>

    @POST("sync/history")
    suspend fun addToHistory(@Header("Authorization") authHeader: String, @Body body: TraktHistoryAddRequestDto): Response<TraktHistoryAddResponseDto>

    @POST("sync/history/remove")
    suspend fun removeFromHistory(@Header("Authorization") authHeader: String, @Body body: TraktHistoryRemoveRequestDto): Response<TraktHistoryRemoveResponseDto>

    /** [action] is "start", "pause" or "stop". */
    @POST("scrobble/{action}")
    suspend fun scrobble(
        @Header("Authorization") authHeader: String,
        @Path("action") action: String,
        @Body body: TraktScrobbleRequestDto,
    ): Response<TraktScrobbleResponseDto>

    /** 409 while something else is checked in. */
    @POST("checkin")
    suspend fun checkin(@Header("Authorization") authHeader: String, @Body body: TraktCheckinRequestDto): Response<TraktCheckinResponseDto>

    /** [type] is "movies" or "shows". */
    @GET("recommendations/{type}")
    suspend fun getRecommendations(
        @Header("Authorization") authHeader: String,
        @Path("type") type: String,
        @Query("limit") limit: Int,
    ): Response<List<TraktRecommendationItemDto>>

    @DELETE("recommendations/{type}/{id}")
    suspend fun hideRecommendation(
        @Header("Authorization") authHeader: String,
        @Path("type") type: String,
        @Path("id") id: String,
    ): Response<Unit>

    @GET("lists/popular")
    suspend fun getPopularLists(@Header("Authorization") authHeader: String, @Query("limit") limit: Int): Response<List<TraktPopularListItemDto>>

    /** A list's items of [type] ("movie" or "show"), by rank. */
    @GET("users/{id}/lists/{listId}/items/{type}")
    suspend fun getUserListItems(
        @Header("Authorization") authHeader: String,
        @Path("id") userId: String,
        @Path("listId") listId: String,
        @Path("type") type: String,
    ): Response<List<TraktListItemDto>>
}

/*
 * Declares Retrofit calls for MDBList, each returning the raw Response so callers check the status
 * themselves.
 */
package com.valvorio.tv.data.remote.api

import com.valvorio.tv.data.remote.dto.mdblist.MDBListRatingRequestDto
import com.valvorio.tv.data.remote.dto.mdblist.MDBListRatingResponseDto
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface MDBListApi {
    /**
     * The body is discarded as Unit, so only the status and headers are usable.
     */
    @GET("user")
    suspend fun getUser(
        @Query("apikey") apiKey: String
    ): Response<Unit>

    /**
     * relativeUrl is resolved against the client's base URL, and the key is added as the apikey
     * query parameter.
     */
    @GET
    suspend fun getRaw(
        @Url relativeUrl: String,
        @Query("apikey") apiKey: String
    ): Response<ResponseBody>

    /**
     * Unlike getRaw, every query parameter, including any key, comes from the map.
     */
    @GET
    suspend fun getRawWithQuery(
        @Url relativeUrl: String,
        @QueryMap query: Map<String, String>
    ): Response<ResponseBody>

    @POST("rating/{mediaType}/{ratingType}")
    suspend fun getRating(
        @Path("mediaType") mediaType: String,
        @Path("ratingType") ratingType: String,
        @Query("apikey") apiKey: String,
        @Body body: MDBListRatingRequestDto
    ): Response<MDBListRatingResponseDto>
}

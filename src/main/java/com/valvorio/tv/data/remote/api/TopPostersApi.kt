/*
 * Retrofit call that verifies an API key by inserting it, without URL-encoding, into the request
 * path.
 */
package com.valvorio.tv.data.remote.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface TopPostersApi {
    @GET("auth/verify/{apiKey}")
    suspend fun verifyApiKey(@Path("apiKey", encoded = true) apiKey: String): Response<ResponseBody>
}

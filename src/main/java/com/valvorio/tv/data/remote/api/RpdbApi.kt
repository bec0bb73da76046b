package com.valvorio.tv.data.remote.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * RPDB API used only for validating API keys.
 */
interface RpdbApi {
    /**
     * Verify an RPDB API key.
     */
    @GET("{apiKey}/isValid")
    suspend fun verifyApiKey(@Path("apiKey", encoded = true) apiKey: String): Response<ResponseBody>
}

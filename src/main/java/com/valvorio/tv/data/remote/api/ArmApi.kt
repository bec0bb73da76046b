/*
 * Retrofit interface for ARM, which maps one anime id to its ids on other services.
 */
package com.valvorio.tv.data.remote.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** ARM: one anime's ids on the other services, by its id on [source] (kitsu, anilist, ...). */
interface ArmApi {
    /**
     * Both values are sent as query parameters, e.g. ids?source=kitsu&id=1.
     */
    @GET("ids")
    suspend fun getIds(@Query("source") source: String, @Query("id") id: String): Response<ArmIds>
}

/**
 * A service with no mapping reads as null.
 */
data class ArmIds(val myanimelist: Int? = null, val anilist: Int? = null)

/*
 * Retrofit interface for addon endpoints. Each method takes a complete URL through @Url, so the
 * addon's own address replaces any base URL. Every call returns a Response, so an HTTP error comes
 * back as an unsuccessful response and does not throw.
 */
package com.valvorio.tv.data.remote.api

import com.valvorio.tv.data.remote.dto.AddonManifestDto
import com.valvorio.tv.data.remote.dto.CatalogResponseDto
import com.valvorio.tv.data.remote.dto.MetaResponseDto
import com.valvorio.tv.data.remote.dto.StreamResponseDto
import com.valvorio.tv.data.remote.dto.SubtitleResponseDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Tag
import retrofit2.http.Url

/**
 * The Stremio addon protocol. Every call carries the full URL, since each addon has its own base.
 */
interface AddonApi {
    /**
     * The caller builds the full manifest URL; nothing here appends a path.
     */
    @GET
    suspend fun getManifest(@Url url: String): Response<AddonManifestDto>

    @GET
    suspend fun getCatalog(@Url url: String): Response<CatalogResponseDto>

    /**
     * Same as the other calls: the URL must already contain the type and id of the title.
     */
    @GET
    suspend fun getMeta(@Url url: String): Response<MetaResponseDto>

    /** The tag marks the call as part of one stream search. */
    @GET
    suspend fun getStreams(@Url url: String, @Tag tag: StreamSearchRequestTag): Response<StreamResponseDto>

    /**
     * Returns the subtitle list for the URL given, with the status left for the caller to check.
     */
    @GET
    suspend fun getSubtitles(@Url url: String): Response<SubtitleResponseDto>
}

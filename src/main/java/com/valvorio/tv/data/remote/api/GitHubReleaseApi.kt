package com.valvorio.tv.data.remote.api

import com.valvorio.tv.data.remote.dto.GitHubReleaseDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * GitHub's releases API, for the app's own updates.
 */
interface GitHubReleaseApi {
    /**
     * The newest release that is neither a draft nor a prerelease.
     */
    @GET("repos/{owner}/{repo}/releases/latest")
    suspend fun getLatestRelease(
        @Path("owner") owner: String,
        @Path("repo") repo: String
    ): Response<GitHubReleaseDto>
}

package com.valvorio.tv.updater

import com.valvorio.tv.data.remote.api.GitHubReleaseApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UpdateRepository @Inject constructor(
    private val gitHubReleaseApi: GitHubReleaseApi,
)

package com.valvorio.tv.data.repository

import com.valvorio.tv.data.remote.api.TraktApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TraktScrobbleService @Inject constructor(
    private val traktApi: TraktApi,
    private val traktAuthService: TraktAuthService,
    private val traktProgressService: TraktProgressService,
)

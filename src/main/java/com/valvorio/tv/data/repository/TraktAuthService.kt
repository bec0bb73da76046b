package com.valvorio.tv.data.repository

import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.remote.api.TraktApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TraktAuthService @Inject constructor(
    private val traktApi: TraktApi,
    private val traktAuthDataStore: TraktAuthDataStore,
)

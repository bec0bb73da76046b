package com.valvorio.tv.data.repository

import com.valvorio.tv.data.remote.api.TraktApi
import com.valvorio.tv.domain.repository.MetaRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TraktLibraryService @Inject constructor(
    private val traktApi: TraktApi,
    private val traktAuthService: TraktAuthService,
    private val metaRepository: MetaRepository,
)

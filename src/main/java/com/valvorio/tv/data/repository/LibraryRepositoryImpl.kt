package com.valvorio.tv.data.repository

import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.domain.repository.LibraryRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LibraryRepositoryImpl @Inject constructor(
    private val traktAuthDataStore: TraktAuthDataStore,
    private val traktLibraryService: TraktLibraryService,
) : LibraryRepository

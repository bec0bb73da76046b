package com.valvorio.tv.data.repository

import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.domain.repository.SyncRepository
import io.github.jan.supabase.postgrest.Postgrest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SyncRepositoryImpl @Inject constructor(
    private val postgrest: Postgrest,
    private val authManager: AuthManager,
) : SyncRepository

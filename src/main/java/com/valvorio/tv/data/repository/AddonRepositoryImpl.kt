package com.valvorio.tv.data.repository

import android.content.Context
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.core.sync.AddonSyncService
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.domain.repository.AddonRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class AddonRepositoryImpl @Inject constructor(
    private val addonApi: AddonApi,
    private val addonPreferences: AddonPreferences,
    private val addonSyncService: AddonSyncService,
    private val authManager: AuthManager,
    @ApplicationContext private val context: Context,
) : AddonRepository

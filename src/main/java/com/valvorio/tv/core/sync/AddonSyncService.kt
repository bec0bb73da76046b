package com.valvorio.tv.core.sync

import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.data.local.AddonPreferences
import io.github.jan.supabase.postgrest.Postgrest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AddonSyncService @Inject constructor(
    private val postgrest: Postgrest,
    private val authManager: AuthManager,
    private val addonPreferences: AddonPreferences,
)

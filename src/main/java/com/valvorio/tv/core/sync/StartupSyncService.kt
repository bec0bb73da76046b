package com.valvorio.tv.core.sync

import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.data.repository.AddonRepositoryImpl
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StartupSyncService @Inject constructor(
    private val authManager: AuthManager,
    private val accountSettingsSyncService: AccountSettingsSyncService,
    private val addonRepository: AddonRepositoryImpl,
    private val accountSyncRefreshNotifier: AccountSyncRefreshNotifier,
)

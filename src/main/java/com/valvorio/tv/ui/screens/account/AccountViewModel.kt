package com.valvorio.tv.ui.screens.account

import android.content.Context
import androidx.lifecycle.ViewModel
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.core.sync.AccountSettingsSyncService
import com.valvorio.tv.core.sync.AccountSyncRefreshNotifier
import com.valvorio.tv.core.sync.AddonSyncService
import com.valvorio.tv.data.repository.AddonRepositoryImpl
import com.valvorio.tv.domain.repository.SyncRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class AccountViewModel @Inject constructor(
    private val authManager: AuthManager,
    private val syncRepository: SyncRepository,
    private val addonSyncService: AddonSyncService,
    private val accountSettingsSyncService: AccountSettingsSyncService,
    private val addonRepository: AddonRepositoryImpl,
    private val accountSyncRefreshNotifier: AccountSyncRefreshNotifier,
    @ApplicationContext private val context: Context,
) : ViewModel()

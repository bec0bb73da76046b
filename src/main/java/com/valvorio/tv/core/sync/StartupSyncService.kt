/*
 * A single coroutine, started when the singleton is built, follows authState reduced to the
 * signed-in full account's user id and runs the sync steps for each new id in order. Because
 * distinctUntilChanged compares ids, a repeat emission for the same account does nothing, while
 * signing out and back in runs the steps again.
 */
package com.valvorio.tv.core.sync

import android.util.Log
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.data.repository.AddonRepositoryImpl
import com.valvorio.tv.domain.model.AuthState
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Built when the app starts: whenever an account is signed in, at the start or later, its settings
 * snapshot and addons are pulled, and Home and the account page are told to reload.
 */
@Singleton
class StartupSyncService @Inject constructor(
    private val authManager: AuthManager,
    private val accountSettingsSyncService: AccountSettingsSyncService,
    private val addonRepository: AddonRepositoryImpl,
    private val accountSyncRefreshNotifier: AccountSyncRefreshNotifier,
) {
    init {
        // launch returns at once, so construction never waits on the sync; nothing in this class
        // cancels the scope.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            authManager.authState.map { (it as? AuthState.FullAccount)?.userId }.distinctUntilChanged().collect { userId ->
                if (userId == null) return@collect
                accountSettingsSyncService.pullSnapshot()
                // Only the addon sync is wrapped: its failure is logged and the refresh notice
                // below still goes out.
                runCatching { addonRepository.syncWithAccount() }.onFailure { Log.w("StartupSync", "Addon sync failed", it) }
                accountSyncRefreshNotifier.notifyRefreshRequired()
            }
        }
    }
}

/*
 * Keeps the state of every account screen in one AccountUiState flow and runs the work behind it.
 * That work covers following the auth state, loading addon and linked-device stats, polling a QR
 * login, and generating, claiming and unlinking sync codes. Each action launches a coroutine in
 * viewModelScope and writes its result back through _uiState.update, so every screen collecting
 * uiState sees the same snapshot. Sync code and unlink failures go to syncCodeError and QR
 * failures go to qrError, while a failed stats load keeps the previous stats.
 */
package com.valvorio.tv.ui.screens.account

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.core.auth.QrLoginSession
import com.valvorio.tv.core.auth.QrLoginStatus
import com.valvorio.tv.core.sync.AccountSettingsSyncService
import com.valvorio.tv.core.sync.AccountSyncRefreshNotifier
import com.valvorio.tv.core.sync.AddonSyncService
import com.valvorio.tv.data.remote.supabase.LinkedDevicePayload
import com.valvorio.tv.data.remote.supabase.SyncCodePayload
import com.valvorio.tv.data.repository.AddonRepositoryImpl
import com.valvorio.tv.domain.model.AuthState
import com.valvorio.tv.domain.repository.SyncRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import io.github.jan.supabase.exceptions.RestException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** What the account has synced: its addons and the devices linked to it. */
data class AccountConnectedStats(val addons: Int, val linkedDevices: List<LinkedDevicePayload>)

data class AccountUiState(
    val authState: AuthState = AuthState.Loading,
    val isStatsLoading: Boolean = false,
    val effectiveOwnerId: String? = null,
    val connectedStats: AccountConnectedStats? = null,
    val qrLogin: QrLoginSession? = null,
    val qrStatus: QrLoginStatus? = null,
    val qrError: String? = null,
    val syncCode: SyncCodePayload? = null,
    val syncCodeError: String? = null,
    val claimSucceeded: Boolean = false,
)

@HiltViewModel
class AccountViewModel @Inject constructor(
    internal val authManager: AuthManager,
    private val syncRepository: SyncRepository,
    private val addonSyncService: AddonSyncService,
    internal val accountSettingsSyncService: AccountSettingsSyncService,
    private val addonRepository: AddonRepositoryImpl,
    private val accountSyncRefreshNotifier: AccountSyncRefreshNotifier,
    @ApplicationContext private val context: Context,
) : ViewModel() {
    internal val _uiState = MutableStateFlow(AccountUiState())
    val uiState: StateFlow<AccountUiState> = _uiState
    /**
     * Holds the running QR poll, so that a restart or a clear can cancel it.
     */
    private var qrJob: Job? = null

    init {
        viewModelScope.launch { authManager.authState.collect(AuthStateCollector(this@AccountViewModel)) }
        // A sync elsewhere may have changed the account's addons and devices.
        viewModelScope.launch {
            // Stats reload only for a full account; events that arrive while signed out or loading
            // are dropped.
            accountSyncRefreshNotifier.events.collect { if (_uiState.value.authState is AuthState.FullAccount) loadConnectedStats() }
        }
    }

    internal suspend fun updateEffectiveOwnerId(state: AuthState) {
        if (state !is AuthState.FullAccount) return
        // If the lookup throws, the signed-in user's own id is used as the owner.
        val owner = runCatching { authManager.effectiveOwnerId() }.getOrDefault(state.userId)
        _uiState.update { it.copy(effectiveOwnerId = owner) }
    }

    fun loadConnectedStats() {
        viewModelScope.launch {
            _uiState.update { it.copy(isStatsLoading = true) }
            // Both calls must succeed; if either one throws, stats is null.
            val stats = runCatching { AccountConnectedStats(addonSyncService.pullAddons().size, syncRepository.getLinkedDevices()) }.getOrNull()
            // A failed load keeps the earlier stats rather than clearing them.
            _uiState.update { it.copy(isStatsLoading = false, connectedStats = stats ?: it.connectedStats) }
        }
    }

    /** Starts a QR login session and polls it until it is approved or expires. */
    fun startQrLogin() {
        // Cancelling first stops an earlier poll from overwriting the new session's status.
        qrJob?.cancel()
        _uiState.update { it.copy(qrLogin = null, qrStatus = null, qrError = null) }
        qrJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val session = authManager.startQrLogin()
                _uiState.update { it.copy(qrLogin = session, qrStatus = QrLoginStatus.PENDING) }
                // Loops until the status is anything other than PENDING, such as APPROVED or
                // EXPIRED.
                do {
                    // The first poll also waits a full interval; an interval of 5 waits 5000 ms
                    // before each request.
                    delay(session.pollIntervalSeconds * 1000)
                    val status = authManager.pollQrLogin(session.code)
                    _uiState.update { it.copy(qrStatus = status) }
                } while (status == QrLoginStatus.PENDING)
            } catch (e: Exception) {
                // Cancellation is rethrown, so a cancelled poll ends quietly instead of reporting
                // an error.
                if (e is kotlinx.coroutines.CancellationException) throw e
                // When the exception has no message, its class name is shown instead.
                _uiState.update { it.copy(qrError = e.message ?: e.javaClass.simpleName) }
            }
        }
    }

    fun clearQrLoginSession() {
        qrJob?.cancel()
        qrJob = null
        _uiState.update { it.copy(qrLogin = null, qrStatus = null, qrError = null) }
    }

    fun signOut() {
        // A failed sign-out is swallowed, and nothing is reported to the UI.
        viewModelScope.launch { runCatching { authManager.signOut() } }
    }

    fun generateSyncCode() = syncCodeAction { _uiState.update { it.copy(syncCode = syncRepository.generateSyncCode()) } }

    fun claimSyncCode(code: String, pin: String) = syncCodeAction {
        syncRepository.claimSyncCode(code, pin)
        _uiState.update { it.copy(claimSucceeded = true) }
        // Re-reads the owner id, because the claim links this device to the account that generated
        // the code.
        updateEffectiveOwnerId(_uiState.value.authState)
        accountSyncRefreshNotifier.notifyRefreshRequired()
    }

    fun unlinkDevice(deviceUserId: String) = syncCodeAction {
        syncRepository.unlinkDevice(deviceUserId)
        // Runs only if the unlink did not throw, and then refreshes the device list.
        loadConnectedStats()
    }

    private fun syncCodeAction(block: suspend () -> Unit) {
        // The old error is cleared before launching, so it disappears as soon as a new action
        // starts.
        _uiState.update { it.copy(syncCodeError = null) }
        viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                // A RestException's error text is preferred over the exception's message.
                _uiState.update { it.copy(syncCodeError = (e as? RestException)?.error ?: e.message) }
            }
        }
    }
}

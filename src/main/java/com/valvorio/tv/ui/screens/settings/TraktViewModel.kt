/*
 * Joins the Trakt services and stores into one TraktUiState for the settings page. init starts
 * four collectors: sign-in state, discovery snapshots, the three Continue Watching and catalog
 * settings combined, and what is watching now. Each collector passes its values to a helper object
 * built with this view model, and _uiState and the services are internal. Connecting runs in
 * pollJob, which asks for a device code and then polls Trakt until it answers. Settings writes go
 * to the stores, and the screen sees them when the collectors bring them back.
 */
package com.valvorio.tv.ui.screens.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.local.TraktAuthState
import com.valvorio.tv.data.local.TraktCatalogPreferences
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.repository.TraktAuthService
import com.valvorio.tv.data.repository.TraktDevicePollResult
import com.valvorio.tv.data.repository.TraktDiscoveryService
import com.valvorio.tv.data.repository.TraktPopularListOption
import com.valvorio.tv.data.repository.TraktProgressService
import com.valvorio.tv.data.repository.TraktScrobbleService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The Trakt account's watch counts; watchedMinutes adds up its movies and episodes. */
data class TraktStats(val movies: Int, val shows: Int, val episodes: Int, val watchedMinutes: Int)

/**
 * credentialsConfigured defaults to true, but the view model starts it from
 * traktAuthService.isConfigured.
 */
data class TraktUiState(
    val credentialsConfigured: Boolean = true,
    val isConnected: Boolean = false,
    val username: String? = null,
    val stats: TraktStats? = null,
    /** The code to enter at [verificationUrl] while it waits for approval. */
    val userCode: String? = null,
    val verificationUrl: String? = null,
    val codeExpiresAt: Long? = null,
    val isRequestingCode: Boolean = false,
    /** The last code could not be had, expired or was refused. */
    val connectFailed: Boolean = false,
    val popularLists: List<TraktPopularListOption> = emptyList(),
    val upNextDaysCap: Int = TraktSettingsDataStore.DEFAULT_DAYS_CAP,
    val showUnairedNextUp: Boolean = false,
    val catalogPreferences: TraktCatalogPreferences = TraktCatalogPreferences(),
    val watchingNowActive: Boolean = false,
    val watchingNowTitle: String? = null,
    val watchingNowProgress: Float? = null,
)

/**
 * The Trakt settings: connecting by device code (the code shown, Trakt polled until it is approved
 * elsewhere), the account and its stats, disconnecting, the Continue Watching options, the discovery
 * rows Home shows, and what is watching now.
 */
@HiltViewModel
class TraktViewModel @Inject constructor(
    internal val traktAuthService: TraktAuthService,
    internal val traktAuthDataStore: TraktAuthDataStore,
    internal val traktProgressService: TraktProgressService,
    internal val traktDiscoveryService: TraktDiscoveryService,
    internal val traktScrobbleService: TraktScrobbleService,
    private val traktSettingsDataStore: TraktSettingsDataStore,
    @ApplicationContext private val context: Context,
) : ViewModel() {
    internal val _uiState = MutableStateFlow(TraktUiState(credentialsConfigured = traktAuthService.isConfigured))
    val uiState: StateFlow<TraktUiState> = _uiState.asStateFlow()

    /**
     * The running connect attempt, covering the code request and the polling. A new connect or
     * cancelConnect cancels it, so only one attempt polls at a time.
     */
    private var pollJob: Job? = null

    init {
        val observeAuthState = TraktViewModelObserveAuthState(this)
        viewModelScope.launch { traktAuthDataStore.state.collect { observeAuthState(it) } }
        val observeDiscovery = TraktViewModelObserveDiscovery(this)
        viewModelScope.launch { traktDiscoveryService.snapshotState.collect { observeDiscovery(it) } }
        val observeSettings = TraktViewModelObserveSettingsCollect(this)
        viewModelScope.launch {
            combine(
                traktSettingsDataStore.continueWatchingDaysCap,
                traktSettingsDataStore.showUnairedNextUp,
                traktSettingsDataStore.catalogPreferences,
                TraktViewModelObserveSettingsCombine()::invoke,
            ).collect { observeSettings(it) }
        }
        val observeWatchingNow = TraktViewModelObserveWatchingNow(this)
        viewModelScope.launch { traktScrobbleService.watchingNow.collect { observeWatchingNow(it) } }
    }

    /** Shows the connection; a newly connected account loads its stats. */
    internal fun applyAuthState(authState: TraktAuthState) {
        // Read before the update so that stats load once, on the change from disconnected to
        // connected, and not on every emission while signed in.
        val wasConnected = _uiState.value.isConnected
        _uiState.update {
            // Stats are kept while signed in and dropped on sign-out, so a later account never
            // shows the previous one's counts.
            it.copy(
                isConnected = authState.isAuthenticated,
                username = authState.username,
                stats = it.stats.takeIf { authState.isAuthenticated },
                userCode = authState.userCode,
                verificationUrl = authState.verificationUrl,
                codeExpiresAt = authState.deviceCodeExpiresAt,
            )
        }
        if (authState.isAuthenticated && !wasConnected) loadStats()
    }

    /** Asks Trakt for a device code to show; the code is polled until approved, refused or expired. */
    fun connect() {
        // A second press while a code is being requested is ignored. A press while polling cancels
        // that poll and starts over with a new code.
        if (!traktAuthService.isConfigured || _uiState.value.isRequestingCode) return
        _uiState.update { it.copy(isRequestingCode = true, connectFailed = false) }
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            val code = traktAuthService.startDeviceAuth()
            // A null code means the request failed, which relabels the action Retry.
            _uiState.update { it.copy(isRequestingCode = false, connectFailed = code == null) }
            if (code != null) pollDeviceCode(code.interval)
        }
    }

    /** Stops waiting for the shown code. */
    fun cancelConnect() {
        pollJob?.cancel()
        // The poll stops here; cancelDeviceAuth runs in its own coroutine, so it is not cancelled
        // along with the poll.
        viewModelScope.launch { traktAuthService.cancelDeviceAuth() }
    }

    /** Revokes the token and forgets the account. */
    fun disconnect() {
        viewModelScope.launch { traktAuthService.revokeAndLogout() }
    }

    /** Fetches the progress, the history and the discovery rows again. */
    fun syncNow() {
        // The progress refresh is forced. runCatching swallows a discovery failure, so the stats
        // still reload afterwards.
        traktProgressService.requestRefresh(force = true)
        viewModelScope.launch {
            runCatching { traktDiscoveryService.ensureFresh(true) }
            loadStats()
        }
    }

    /** Steps the Continue Watching window through its choices. */
    fun stepUpNextDaysCap(step: Int) {
        val choices = TraktSettingsDataStore.DAYS_CAP_CHOICES
        // An upNextDaysCap that is not among the choices steps from the default's position
        // instead. Stepping past either end stays put: from index 0, a step of -1 is held at 0,
        // and from the last index, +1 stays on the last.
        val index = choices.indexOf(_uiState.value.upNextDaysCap).takeIf { it >= 0 } ?: choices.indexOf(TraktSettingsDataStore.DEFAULT_DAYS_CAP)
        viewModelScope.launch { traktSettingsDataStore.setContinueWatchingDaysCap(choices[(index + step).coerceIn(choices.indices)]) }
    }

    fun setShowUnairedNextUp(show: Boolean) {
        viewModelScope.launch { traktSettingsDataStore.setShowUnairedNextUp(show) }
    }

    fun setRecommendedMoviesEnabled(enabled: Boolean) = updateCatalogPreferences { it.copy(recommendedMoviesEnabled = enabled) }

    fun setRecommendedShowsEnabled(enabled: Boolean) = updateCatalogPreferences { it.copy(recommendedShowsEnabled = enabled) }

    /** Adds the popular list to Home's rows, or takes it off. */
    fun togglePopularList(key: String) = updateCatalogPreferences {
        // Removes the key if present and adds it otherwise, so two toggles in a row restore the
        // earlier choice.
        it.copy(popularListKeys = if (key in it.popularListKeys) it.popularListKeys - key else it.popularListKeys + key)
    }

    private fun updateCatalogPreferences(change: (TraktCatalogPreferences) -> TraktCatalogPreferences) {
        // Reads the stored preferences rather than uiState, so the change applies to the latest
        // saved value even before the screen has received it.
        viewModelScope.launch { traktSettingsDataStore.setCatalogPreferences(change(traktSettingsDataStore.catalogPreferences.first())) }
    }

    private suspend fun pollDeviceCode(intervalSeconds: Int) {
        while (true) {
            // Waits the interval Trakt gave before each poll, at least one second; an interval of
            // 0 or less polls every second.
            delay(intervalSeconds.coerceAtLeast(1) * 1000L)
            when (traktAuthService.pollDeviceToken()) {
                TraktDevicePollResult.PENDING -> continue
                // Approval only ends the loop; no ui state is set here.
                TraktDevicePollResult.APPROVED -> return
                else -> {
                    _uiState.update { it.copy(connectFailed = true) }
                    return
                }
            }
        }
    }

    private fun loadStats() {
        viewModelScope.launch {
            // When Trakt returns no stats, the current stats stay as they are.
            val stats = traktAuthService.fetchUserStats() ?: return@launch
            _uiState.update {
                // Missing groups count as 0. Watched time adds movie and episode minutes, so 600
                // and 1,200 give 1,800.
                it.copy(
                    stats = TraktStats(
                        movies = stats.movies?.watched ?: 0,
                        shows = stats.shows?.watched ?: 0,
                        episodes = stats.episodes?.watched ?: 0,
                        watchedMinutes = (stats.movies?.minutes ?: 0) + (stats.episodes?.minutes ?: 0),
                    ),
                )
            }
        }
    }
}

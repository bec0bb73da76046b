/*
 * All state lives in TraktAuthDataStore and is reread through currentState() at each step, so the
 * service holds nothing of its own but the refresh lock. The device flow is one startDeviceAuth
 * followed by repeated pollDeviceToken calls until the answer is no longer PENDING. Calls on the
 * account go through executeAuthorizedRequest. callOrNull turns any failed Trakt answer into null
 * for the steps that only need a yes or no.
 */
package com.valvorio.tv.data.repository

import android.util.Log
import com.valvorio.tv.core.di.ServiceEndpoints
import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.local.TraktAuthState
import com.valvorio.tv.data.remote.api.TraktApi
import com.valvorio.tv.data.remote.dto.trakt.TraktDeviceCodeRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktDeviceCodeResponseDto
import com.valvorio.tv.data.remote.dto.trakt.TraktDeviceTokenRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktRefreshTokenRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktRevokeRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktTokenResponseDto
import com.valvorio.tv.data.remote.dto.trakt.TraktUserSettingsResponseDto
import com.valvorio.tv.data.remote.dto.trakt.TraktUserStatsResponseDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response

/** What one poll of a device code found. */
enum class TraktDevicePollResult { APPROVED, PENDING, EXPIRED, DENIED, FAILED }

/**
 * Connects Trakt by device code (the code is shown here and approved on another device), keeps the
 * token fresh, makes the calls on the user's account, and disconnects by revoking the token.
 */
@Singleton
class TraktAuthService @Inject constructor(
    private val traktApi: TraktApi,
    private val traktAuthDataStore: TraktAuthDataStore,
) {
    /**
     * Serialises refreshes, so concurrent callers run one at a time. A caller that waited rereads
     * the stored state and, unless it forces, finds the token already renewed.
     */
    private val refreshMutex = Mutex()

    val authState: Flow<TraktAuthState> = traktAuthDataStore.state

    val isAuthenticated: Flow<Boolean> = traktAuthDataStore.isAuthenticated

    /** Whether the app has its Trakt credentials; without them nothing can connect. */
    val isConfigured: Boolean get() = clientId.isNotBlank() && clientSecret.isNotBlank()

    private val clientId get() = ServiceEndpoints.traktClientId
    private val clientSecret get() = ServiceEndpoints.traktClientSecret

    suspend fun isAuthenticated(): Boolean = traktAuthDataStore.currentState().isAuthenticated

    /** Asks Trakt for a device code and keeps it as the pending one; null when Trakt refuses. */
    suspend fun startDeviceAuth(): TraktDeviceCodeResponseDto? {
        val code = callOrNull { traktApi.requestDeviceCode(TraktDeviceCodeRequestDto(clientId)) } ?: return null
        // The expiry is kept as epoch seconds: asked at 1000 with expiresIn 600, the code expires
        // at 1600, and a poll at 1600 or later reports EXPIRED.
        traktAuthDataStore.saveDeviceCode(code.deviceCode, code.userCode, code.verificationUrl, nowSeconds() + code.expiresIn, code.interval)
        return code
    }

    /** Polls the pending device code once; once approved the token and the account are stored. */
    suspend fun pollDeviceToken(): TraktDevicePollResult {
        val state = traktAuthDataStore.currentState()
        // No pending code, as after cancelDeviceAuth or a finished poll, means FAILED.
        val deviceCode = state.deviceCode ?: return TraktDevicePollResult.FAILED
        // A missing expiry counts as 0, so the code is treated as expired and cleared.
        if ((state.deviceCodeExpiresAt ?: 0) <= nowSeconds()) {
            traktAuthDataStore.clearDeviceCode()
            return TraktDevicePollResult.EXPIRED
        }
        val response = try {
            traktApi.requestDeviceToken(TraktDeviceTokenRequestDto(deviceCode, clientId, clientSecret))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A network failure is not final: PENDING keeps the caller polling the same code.
            Log.w(TAG, "Device token poll failed", e)
            return TraktDevicePollResult.PENDING
        }
        val token = response.body()
        return when {
            response.isSuccessful && token != null -> {
                // The account is known before the connection shows.
                val user = callOrNull { traktApi.getUserSettings("Bearer ${token.accessToken}") }?.user
                // The new token is passed directly because authHeader reads the stored one, which
                // is saved only on the next line. A failed settings lookup still approves, saving
                // a null user, and the slug falls back to the user name.
                traktAuthDataStore.saveUser(user?.username, user?.ids?.slug ?: user?.username)
                saveToken(token)
                traktAuthDataStore.clearDeviceCode()
                TraktDevicePollResult.APPROVED
            }
            // 400 and 429 leave the code in place to be polled again. Every other answer ends the
            // attempt and clears the code, with 410 and 418 reported apart from the rest.
            response.code() == 400 || response.code() == 429 -> TraktDevicePollResult.PENDING
            else -> {
                traktAuthDataStore.clearDeviceCode()
                when (response.code()) {
                    410 -> TraktDevicePollResult.EXPIRED
                    418 -> TraktDevicePollResult.DENIED
                    else -> TraktDevicePollResult.FAILED
                }
            }
        }
    }

    suspend fun cancelDeviceAuth() = traktAuthDataStore.clearDeviceCode()

    /**
     * Refreshes the token when it expires within a day, or always when [force]; false when there
     * is no token or Trakt refuses the refresh token.
     */
    suspend fun refreshTokenIfNeeded(force: Boolean = false): Boolean = refreshMutex.withLock {
        val state = traktAuthDataStore.currentState()
        val refreshToken = state.refreshToken ?: return false
        // Without force, a token outside the one-day margin counts as fresh and returns true
        // without a call.
        if (!force && !state.isTokenExpiring(nowSeconds(), REFRESH_MARGIN_SECONDS)) return true
        // A refused refresh returns false and leaves the stored token as it was.
        val token = callOrNull {
            traktApi.refreshToken(TraktRefreshTokenRequestDto(refreshToken, clientId, clientSecret, REDIRECT_URI))
        } ?: return false
        saveToken(token)
        true
    }

    /**
     * Runs [call] with the user's authorization header, the token refreshed first when it is about
     * to expire, and once more after a refresh when Trakt answers 401. Null when not connected.
     */
    suspend fun <T> executeAuthorizedRequest(call: suspend (authHeader: String) -> Response<T>): Response<T>? {
        if (!isAuthenticated()) return null
        // The outcome is not checked. If this refresh fails, the call still goes out with the
        // stored token, and a 401 then leads to the forced refresh below.
        refreshTokenIfNeeded()
        val response = call(authHeader() ?: return null)
        // A 401 followed by a successful forced refresh runs call a second time with the new
        // header. A 401 whose refresh fails, or any other code, returns the first response.
        if (response.code() != 401 || !refreshTokenIfNeeded(force = true)) return response
        return call(authHeader() ?: return null)
    }

    /** The account's settings; its user name and slug are stored. */
    suspend fun fetchUserSettings(): TraktUserSettingsResponseDto? {
        // A non-success answer or an empty body gives null, and the stored user is then left
        // alone.
        val settings = executeAuthorizedRequest { traktApi.getUserSettings(it) }?.takeIf { it.isSuccessful }?.body() ?: return null
        settings.user?.let { traktAuthDataStore.saveUser(it.username, it.ids?.slug ?: it.username) }
        return settings
    }

    suspend fun fetchUserStats(): TraktUserStatsResponseDto? =
        executeAuthorizedRequest { traktApi.getUserStats(it, "me") }?.takeIf { it.isSuccessful }?.body()

    /** Revokes the token (a failure there still disconnects) and forgets the connection. */
    suspend fun revokeAndLogout() {
        // Without a stored access token, nothing is sent to Trakt.
        traktAuthDataStore.currentState().accessToken?.let { token ->
            callOrNull { traktApi.revokeToken(TraktRevokeRequestDto(token, clientId, clientSecret)) }
        }
        traktAuthDataStore.clear()
    }

    private suspend fun authHeader(): String? = traktAuthDataStore.currentState().accessToken?.let { "Bearer $it" }

    private suspend fun saveToken(token: TraktTokenResponseDto) =
        traktAuthDataStore.saveToken(token.accessToken, token.refreshToken, token.tokenType, token.createdAt, token.expiresIn)

    /**
     * Only non-success answers are logged here. Cancellation is rethrown so that a cancelled
     * caller is not mistaken for a failed call.
     */
    private suspend fun <T> callOrNull(call: suspend () -> Response<T>): T? = try {
        val response = call()
        if (!response.isSuccessful) Log.w(TAG, "Trakt answered HTTP ${response.code()}")
        response.takeIf { it.isSuccessful }?.body()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w(TAG, "Trakt call failed", e)
        null
    }

    /**
     * Whole epoch seconds, the unit in which device-code expiries are stored and compared.
     */
    private fun nowSeconds() = System.currentTimeMillis() / 1000

    private companion object {
        const val TAG = "TraktAuthService"
        const val REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob"
        /**
         * 24 hours in seconds, 86,400.
         */
        const val REFRESH_MARGIN_SECONDS = 24 * 60 * 60L
    }
}

/*
 * Persists the Trakt sign-in in its own Preferences DataStore and exposes it as a TraktAuthState
 * flow. Three groups of keys are written independently: the tokens by saveToken, the account by
 * saveUser, and a pending device code by saveDeviceCode and clearDeviceCode. toState rebuilds the
 * whole state from all keys on every change, and clear wipes every group. Nothing orders the
 * groups, so a state can hold a token and a device code at once until clearDeviceCode runs.
 * isTokenExpiring treats a missing createdAt or expiresIn as expiring. Example: createdAt 1000,
 * expiresIn 3600 and margin 300 give expiring once now reaches 4300.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Changing the file name would point to a new file and forget the connection.
 */
internal val Context.traktAuthDataStore by preferencesDataStore(name = "trakt_auth")

/**
 * The Trakt connection: the tokens and the account they belong to, and while a device code waits
 * for approval, that code. createdAt and the code's expiresAt are epoch seconds.
 */
data class TraktAuthState(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val tokenType: String? = null,
    val createdAt: Long? = null,
    val expiresIn: Int? = null,
    val username: String? = null,
    val userSlug: String? = null,
    val deviceCode: String? = null,
    val userCode: String? = null,
    val verificationUrl: String? = null,
    val deviceCodeExpiresAt: Long? = null,
    val pollInterval: Int? = null,
) {
    // Only the access token decides this. A blank or missing token counts as signed out even when
    // a refresh token is still stored.
    val isAuthenticated: Boolean get() = !accessToken.isNullOrBlank()

    /** Whether the token expires within [marginSeconds] of [nowSeconds]. */
    fun isTokenExpiring(nowSeconds: Long, marginSeconds: Long): Boolean =
        createdAt == null || expiresIn == null || createdAt + expiresIn - marginSeconds <= nowSeconds
}

/**
 * Every method goes through context.traktAuthDataStore, and each edit block is applied atomically,
 * so readers never see a token's five fields half-written.
 */
@Singleton
class TraktAuthDataStore @Inject constructor(
    @ApplicationContext internal val context: Context,
) {
    /**
     * The key names are the stored field names. createdAt is stored as a long and expiresIn as an
     * int, so each must be read back with the same key type.
     */
    internal val accessTokenKey = stringPreferencesKey("access_token")
    internal val refreshTokenKey = stringPreferencesKey("refresh_token")
    internal val tokenTypeKey = stringPreferencesKey("token_type")
    internal val createdAtKey = longPreferencesKey("created_at")
    internal val expiresInKey = intPreferencesKey("expires_in")
    internal val usernameKey = stringPreferencesKey("username")
    internal val userSlugKey = stringPreferencesKey("user_slug")
    internal val deviceCodeKey = stringPreferencesKey("device_code")
    internal val userCodeKey = stringPreferencesKey("user_code")
    internal val verificationUrlKey = stringPreferencesKey("verification_url")
    internal val deviceCodeExpiresAtKey = longPreferencesKey("device_code_expires_at")
    internal val pollIntervalKey = intPreferencesKey("poll_interval")

    /**
     * The flow emits on every change to the file. distinctUntilChanged drops rewrites that leave
     * the rebuilt state equal to the previous one.
     */
    val state: Flow<TraktAuthState> = context.traktAuthDataStore.data.map { it.toState() }.distinctUntilChanged()

    /**
     * This flow emits only when the signed-in flag flips. Replacing one non-blank token with
     * another, as a refresh does, produces no new emission here.
     */
    val isAuthenticated: Flow<Boolean> = state.map { it.isAuthenticated }.distinctUntilChanged()

    /**
     * Takes a single snapshot. first() suspends until DataStore has read the file, then stops
     * collecting.
     */
    suspend fun currentState(): TraktAuthState = state.first()

    /**
     * Writes all five token fields in one edit. The account and device-code keys are left as they
     * were.
     */
    suspend fun saveToken(accessToken: String, refreshToken: String, tokenType: String, createdAt: Long, expiresIn: Int) {
        context.traktAuthDataStore.edit {
            it[accessTokenKey] = accessToken
            it[refreshTokenKey] = refreshToken
            it[tokenTypeKey] = tokenType
            it[createdAtKey] = createdAt
            it[expiresInKey] = expiresIn
        }
    }

    /**
     * A null argument removes its key rather than storing anything, so that field reads back as
     * null.
     */
    suspend fun saveUser(username: String?, slug: String?) {
        context.traktAuthDataStore.edit {
            it.putOrRemove(usernameKey, username)
            it.putOrRemove(userSlugKey, slug)
        }
    }

    /**
     * The five device-code fields are written together. expiresAt is stored as given and read back
     * as deviceCodeExpiresAt.
     */
    suspend fun saveDeviceCode(deviceCode: String, userCode: String, verificationUrl: String, expiresAt: Long, pollInterval: Int) {
        context.traktAuthDataStore.edit {
            it[deviceCodeKey] = deviceCode
            it[userCodeKey] = userCode
            it[verificationUrlKey] = verificationUrl
            it[deviceCodeExpiresAtKey] = expiresAt
            it[pollIntervalKey] = pollInterval
        }
    }

    /**
     * Removes only the five device-code keys. The tokens and the account survive, so a sign-in
     * completed by polling is kept.
     */
    suspend fun clearDeviceCode() {
        context.traktAuthDataStore.edit {
            listOf<Preferences.Key<*>>(deviceCodeKey, userCodeKey, verificationUrlKey, deviceCodeExpiresAtKey, pollIntervalKey).forEach { key -> it.remove(key) }
        }
    }

    /** Forgets the tokens, the account and any pending code. */
    suspend fun clear() {
        // Clears every key in the file, including any key not declared above.
        context.traktAuthDataStore.edit { it.clear() }
    }

    /**
     * A key that is absent becomes a null field, which matches TraktAuthState's defaults. An empty
     * file therefore yields TraktAuthState().
     */
    private fun Preferences.toState() = TraktAuthState(
        accessToken = this[accessTokenKey],
        refreshToken = this[refreshTokenKey],
        tokenType = this[tokenTypeKey],
        createdAt = this[createdAtKey],
        expiresIn = this[expiresInKey],
        username = this[usernameKey],
        userSlug = this[userSlugKey],
        deviceCode = this[deviceCodeKey],
        userCode = this[userCodeKey],
        verificationUrl = this[verificationUrlKey],
        deviceCodeExpiresAt = this[deviceCodeExpiresAtKey],
        pollInterval = this[pollIntervalKey],
    )

    /**
     * Lets one helper handle nullable input for non-null preference keys: null deletes the entry
     * and any other value overwrites it.
     */
    private fun <T> MutablePreferences.putOrRemove(key: Preferences.Key<T>, value: T?) {
        if (value == null) remove(key) else this[key] = value
    }
}

/*
 * Runs the TV's QR sign-in against a Supabase edge function and exposes the resulting session as
 * an AuthState flow. startQrLogin posts to the start action and returns a code, an approval URL
 * and a poll interval. The caller then keeps calling pollQrLogin with that code until it reports
 * APPROVED or EXPIRED. On approval the returned tokens are imported into Auth, whose sessionStatus
 * drives authState, which in turn backs currentUserId. Both sign-in calls go through
 * callSignInFunction.
 */
package com.valvorio.tv.core.auth

import com.valvorio.tv.core.di.ServiceEndpoints
import com.valvorio.tv.domain.model.AuthState
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.status.SessionStatus
import io.github.jan.supabase.auth.user.UserSession
import io.github.jan.supabase.postgrest.Postgrest
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** A QR sign-in session: the code a phone approves at [url], asked about every [pollIntervalSeconds]. */
data class QrLoginSession(val code: String, val url: String, val pollIntervalSeconds: Long)

/**
 * PENDING also covers any status string the service sends besides approved and expired.
 */
enum class QrLoginStatus { PENDING, APPROVED, EXPIRED }

/**
 * The account's Supabase session. TVs sign in by QR code only: the app starts a login session at
 * the sign-in function, a phone approves it, and the approved session is imported into [auth].
 */
@Singleton
class AuthManager @Inject constructor(
    private val auth: Auth,
    private val postgrest: Postgrest,
    private val okHttpClient: OkHttpClient,
) {
    /**
     * Lives as long as this singleton and is never cancelled; it hosts the eager authState
     * collection, and SupervisorJob keeps one failed child from cancelling it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * An Authenticated status whose user is still null maps to Loading, not FullAccount, so the
     * app counts as signed in only once the user is known. Eagerly starts collecting at
     * construction, so authState.value is current even with no subscribers.
     */
    val authState: StateFlow<AuthState> = auth.sessionStatus.map { status ->
        when (status) {
            is SessionStatus.Authenticated -> status.session.user?.let { AuthState.FullAccount(it.id, it.email) } ?: AuthState.Loading
            is SessionStatus.NotAuthenticated -> AuthState.SignedOut
            else -> AuthState.Loading
        }
    }.stateIn(scope, SharingStarted.Eagerly, AuthState.Loading)

    /** The signed-in user's id, null when signed out. */
    val currentUserId: String? get() = (authState.value as? AuthState.FullAccount)?.userId

    suspend fun startQrLogin(): QrLoginSession {
        val answer = callSignInFunction("start", buildJsonObject {})
        // A missing interval falls back to 5 seconds, while a missing code or url throws
        // NoSuchElementException from text.
        return QrLoginSession(answer.text("code"), answer.text("url"), answer["interval"]?.jsonPrimitive?.long ?: 5)
    }

    /** Asks whether [code] was approved; an approved session signs the app in. */
    @OptIn(ExperimentalTime::class)
    suspend fun pollQrLogin(code: String): QrLoginStatus {
        val answer = callSignInFunction("poll", buildJsonObject { put("code", code) })
        // A reply without a status field throws, and an unrecognised value such as pending maps to
        // PENDING.
        return when (answer.text("status")) {
            "approved" -> {
                // The imported session carries no user, so authState still maps it to Loading at
                // this point. A missing expires_in defaults to 3600 seconds.
                auth.importSession(
                    UserSession(
                        accessToken = answer.text("access_token"),
                        refreshToken = answer.text("refresh_token"),
                        expiresIn = answer["expires_in"]?.jsonPrimitive?.long ?: 3600,
                        tokenType = "bearer",
                        user = null,
                    ),
                )
                // Fetches the user for the imported tokens and stores it in the session, which
                // lets authState become FullAccount. If this throws, the tokens have already been
                // imported when the exception leaves pollQrLogin.
                auth.retrieveUserForCurrentSession(updateSession = true)
                QrLoginStatus.APPROVED
            }
            "expired" -> QrLoginStatus.EXPIRED
            else -> QrLoginStatus.PENDING
        }
    }

    /** The account whose data this one syncs: its own, or the one a sync code linked it to. */
    suspend fun effectiveOwnerId(): String = postgrest.rpc("sync_effective_owner").decodeAs<String>()

    suspend fun signOut() = auth.signOut()

    /**
     * Runs on Dispatchers.IO because execute blocks the calling thread. For action start the URL
     * becomes ServiceEndpoints.supabase followed by /functions/v1/tv-login/start, and the same key
     * is sent both as apikey and as the bearer token.
     */
    private suspend fun callSignInFunction(action: String, body: JsonObject): JsonObject = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("${ServiceEndpoints.supabase}/functions/v1/tv-login/$action")
            .header("apikey", ServiceEndpoints.supabaseKey)
            .header("Authorization", "Bearer ${ServiceEndpoints.supabaseKey}")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        okHttpClient.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            // The body is read before this check, and use closes the response either way. A
            // non-2xx reply throws IllegalStateException naming the HTTP code, and its body is
            // dropped.
            check(response.isSuccessful) { "The sign-in service answered HTTP ${response.code}" }
            // A body that is not a JSON object, including an empty one, throws here.
            Json.parseToJsonElement(text).jsonObject
        }
    }

    /**
     * Returns the raw string content of a field. It throws NoSuchElementException when the key is
     * absent and IllegalArgumentException when the value is an object or array.
     */
    private fun JsonObject.text(name: String) = getValue(name).jsonPrimitive.content
}

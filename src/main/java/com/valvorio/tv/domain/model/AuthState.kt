/*
 * The session is restoring, signed out, or signed in as one user id.
 */
package com.valvorio.tv.domain.model

/** The account session as the app sees it. */
sealed interface AuthState {
    /** The session is being restored or its user fetched. */
    data object Loading : AuthState

    data object SignedOut : AuthState

    data class FullAccount(val userId: String, val email: String?) : AuthState
}

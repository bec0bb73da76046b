/*
 * Turns a service call into yes or no: a successful HTTP status is yes and any thrown exception is
 * no. Cancellation is the exception: it is rethrown, so a cancelled coroutine stops instead of
 * reporting a refusal.
 */
package com.valvorio.tv.ui.screens.settings

import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/** Whether the service accepts a key: [check] answers with success; no answer is a refusal. */
internal suspend fun keyAccepted(check: suspend () -> Response<*>): Boolean = try {
    check().isSuccessful
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    false
}

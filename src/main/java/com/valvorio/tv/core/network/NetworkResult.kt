/*
 * Because T is covariant, Error and Loading, typed with Nothing, fit a NetworkResult of any T, and
 * a when over the three cases is exhaustive.
 */
package com.valvorio.tv.core.network

/**
 * Outcome of a remote call: its data, an error with the server's message and HTTP code where
 * there is one, or still loading.
 */
sealed class NetworkResult<out T> {
    data class Success<out T>(val data: T) : NetworkResult<T>()

    data class Error(val message: String?, val code: Int? = null) : NetworkResult<Nothing>()

    data object Loading : NetworkResult<Nothing>()
}

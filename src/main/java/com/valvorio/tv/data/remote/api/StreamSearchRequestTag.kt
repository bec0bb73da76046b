/*
 * Wraps a request id in a data class, so two tags are equal when their ids are equal.
 */
package com.valvorio.tv.data.remote.api

data class StreamSearchRequestTag(val requestId: String)

/*
 * Asks every installed addon that serves streams for the title, all in parallel, and emits a
 * growing list of answers as each one arrives. Each addon's call becomes an AddonStreams holding
 * either streams or an error, so one failing addon never ends the search. All calls of one search
 * share a tag. When the flow finishes, fails or is cancelled, the finally block cancels any OkHttp
 * call still carrying that tag.
 */
package com.valvorio.tv.data.repository

import android.util.Log
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.data.local.DebugSettingsDataStore
import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.data.remote.api.StreamSearchRequestTag
import com.valvorio.tv.data.remote.dto.toStream
import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.domain.model.AddonStreams
import com.valvorio.tv.domain.model.offersResource
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.StreamRepository
import java.net.URLEncoder
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

private const val TAG = "StreamRepository"

class StreamRepositoryImpl @Inject constructor(
    private val addonApi: AddonApi,
    private val addonRepository: AddonRepository,
    private val debugSettingsDataStore: DebugSettingsDataStore,
    private val okHttpClient: OkHttpClient,
) : StreamRepository {
    override fun getStreamsFromAllAddons(type: String, id: String): Flow<NetworkResult<List<AddonStreams>>> = flow {
        emit(NetworkResult.Loading)
        // No matching addons gives an empty success rather than an error.
        val addons = addonRepository.getInstalledAddons().first().filter { it.offersResource("stream", type, id) }
        if (addons.isEmpty()) {
            emit(NetworkResult.Success(emptyList()))
            return@flow
        }
        // Every call of this search carries its tag, so the ones still open when it ends are cancelled.
        val tag = StreamSearchRequestTag(UUID.randomUUID().toString())
        val diagnostics = debugSettingsDataStore.streamDiagnosticsEnabled.first()
        // The capacity equals the addon count, so no sender ever waits on the buffer.
        val answers = Channel<AddonStreams>(addons.size)
        try {
            coroutineScope {
                addons.forEach { addon -> launch { answers.send(fetchStreams(addon, type, id, tag, diagnostics)) } }
                val received = mutableListOf<AddonStreams>()
                // Exactly one answer arrives per addon, because fetchStreams turns every failure
                // except cancellation into a value. For example, 3 addons give 3 Success emissions
                // holding 1, 2 and 3 entries, in the order they arrive.
                repeat(addons.size) {
                    received += answers.receive()
                    // A copy is emitted so collectors do not see entries added later.
                    emit(NetworkResult.Success(received.toList()))
                }
                // When every addon failed, a final Error carrying the last error to arrive follows
                // the successes.
                if (received.all { it.error != null }) emit(NetworkResult.Error(received.last().error))
            }
        } finally {
            // Both running and queued calls are checked, since a call may not have started yet.
            okHttpClient.dispatcher.runningCalls().plus(okHttpClient.dispatcher.queuedCalls())
                .filter { it.request().tag(StreamSearchRequestTag::class.java) == tag }
                .forEach { it.cancel() }
        }
    }

    private suspend fun fetchStreams(addon: Addon, type: String, id: String, tag: StreamSearchRequestTag, diagnostics: Boolean): AddonStreams {
        val started = System.currentTimeMillis()
        val result = try {
            // Uses the same path encoding as the meta requests.
            val encodedId = URLEncoder.encode(id, Charsets.UTF_8).replace("+", "%20")
            val response = addonApi.getStreams("${addon.baseUrl}/stream/$type/$encodedId.json", tag)
            val streams = response.body()?.streams
            if (response.isSuccessful && streams != null) {
                AddonStreams(addon.displayName, streams.map { it.toStream(addon.displayName) })
            } else {
                // A successful status without streams counts as a failure, carrying its status
                // code.
                AddonStreams(addon.displayName, emptyList(), "The addon answered HTTP ${response.code()}")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AddonStreams(addon.displayName, emptyList(), e.message ?: e.javaClass.simpleName)
        }
        if (diagnostics) {
            // For example "Name: 12 streams in 840 ms", followed by ", <error>" when the addon
            // failed.
            Log.d(TAG, "${addon.displayName}: ${result.streams.size} streams in ${System.currentTimeMillis() - started} ms${result.error?.let { ", $it" }.orEmpty()}")
        }
        return result
    }
}

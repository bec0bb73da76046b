/*
 * Downloads a file over the injected OkHttp client into a local file, copying it chunk by chunk
 * and reporting progress after each chunk. The blocking call and the copy run on the IO
 * dispatcher, and the destination is returned once written.
 */
package com.valvorio.tv.updater

import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class ApkDownloader @Inject constructor(
    private val okHttpClient: OkHttpClient,
) {
    /**
     * Writes the file at [url] to [destination], reporting the share written so far, or null when
     * the server gives no length.
     */
    suspend fun download(url: String, destination: File, onProgress: (Float?) -> Unit): File = withContext(Dispatchers.IO) {
        // execute() blocks, which the IO dispatcher allows, and use closes the response even when
        // a write throws.
        okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            // A failing status or a missing body raises IOException before anything is written.
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
            // contentLength is -1 when the server gives none, and then every progress report is
            // null.
            val total = body.contentLength()
            // Parent folders are made as needed, and an existing file at destination is
            // overwritten.
            destination.parentFile?.mkdirs()
            body.byteStream().use { input ->
                destination.outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var written = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        written += read
                        // With a total of 4,000,000 bytes and 1,000,000 written, this reports
                        // 0.25. It is called once per chunk, on the IO thread.
                        onProgress(if (total > 0) written.toFloat() / total else null)
                    }
                }
            }
        }
        destination
    }
}

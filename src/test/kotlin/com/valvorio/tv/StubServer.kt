package com.valvorio.tv

import java.net.HttpURLConnection
import java.net.URL

/**
 * Starts the stand-in server (stubs/server) once per test JVM and points the app's
 * `valvorio.services.url` setting at it.
 */
object StubServer {
    val url: String by lazy {
        val process = ProcessBuilder("python3", "stubs/server/stub_server.py").redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val line = process.inputStream.bufferedReader().readLine() ?: error("the stub server did not start")
        "http://127.0.0.1:" + line.removePrefix("LISTENING ").trim()
    }

    fun start() {
        System.setProperty("valvorio.services.url", url)
        // The stand-in Trakt's app (stubs/server/data/trakt/trakt.json).
        System.setProperty("valvorio.trakt.client_id", "valvorio-stand-in-client")
        System.setProperty("valvorio.trakt.client_secret", "valvorio-stand-in-secret")
    }

    /** A POST to the stand-in server at [path], as another device makes it; its HTTP status. */
    fun post(path: String): Int = (URL(url + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.close()
        responseCode.also { disconnect() }
    }
}

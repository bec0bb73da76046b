package com.valvorio.tv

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
    }
}

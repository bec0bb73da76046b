package com.valvorio.tv.core.mpv

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Stand-in for libmpv, the native player and renderer, with its JNI binding: no registry serves
 * it and it needs a device's GPU. It keeps the options it is given and, once a file is loaded,
 * reports playback as libmpv does: a "playback-restart" event when the picture starts, and the
 * position ("time-pos", in seconds) running on the device's clock while not paused. It draws
 * nothing and reads no media, so "duration" is unknown. A video output named in
 * [unavailableVideoOutputs] shows no picture, as on a device without that GPU API.
 */
class LibMpv(private val onEvent: (String) -> Unit) {
    val options = LinkedHashMap<String, String>()
    private val handler = Handler(Looper.getMainLooper())
    private var initialized = false
    private var loaded = false
    private var paused = false
    private var positionSecs = 0.0
    private var runningSinceMs = 0L

    fun setOption(name: String, value: String) {
        options[name] = value
    }

    fun initialize() {
        initialized = true
    }

    /** loadfile (url, mode, "start=<seconds>"), seek (seconds, "absolute") and stop. */
    fun command(vararg args: String) {
        check(initialized) { "libmpv is not initialized" }
        when (args[0]) {
            "loadfile" -> {
                positionSecs = args.getOrNull(3)?.removePrefix("start=")?.toDoubleOrNull() ?: 0.0
                if (options["vo"] in unavailableVideoOutputs) return
                handler.post {
                    loaded = true
                    runningSinceMs = SystemClock.uptimeMillis()
                    onEvent("playback-restart")
                }
            }
            "seek" -> {
                positionSecs = args[1].toDouble()
                runningSinceMs = SystemClock.uptimeMillis()
            }
            "stop" -> loaded = false
        }
    }

    fun setProperty(name: String, value: String) {
        if (name == "pause" && (value == "yes") != paused) {
            positionSecs = getProperty("time-pos")?.toDouble() ?: positionSecs
            runningSinceMs = SystemClock.uptimeMillis()
            paused = value == "yes"
        }
    }

    fun getProperty(name: String): String? = when (name) {
        "pause" -> if (paused) "yes" else "no"
        "time-pos" -> if (!loaded) null else (positionSecs + if (paused) 0.0 else (SystemClock.uptimeMillis() - runningSinceMs) / 1000.0).toString()
        else -> options[name]
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        initialized = false
        loaded = false
    }

    companion object {
        /** The video outputs that show no picture here: none, unless a test names some. */
        @Volatile
        var unavailableVideoOutputs: Set<String> = emptySet()
    }
}

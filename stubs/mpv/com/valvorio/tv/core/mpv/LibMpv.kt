package com.valvorio.tv.core.mpv

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.DataInputStream
import java.net.URL
import java.nio.ByteBuffer

/**
 * Stand-in for libmpv, the native player and renderer, with its JNI binding: no registry serves
 * it and it needs a device's GPU. It keeps the options it is given and, once a file is loaded,
 * reports playback as libmpv does, the file's URL as its "path". It reads the MP4 file's header
 * (its moov box) for the "duration" and the "track-list" (each track's type from its handler, its
 * language), then sends "file-loaded" and, when the picture starts, "playback-restart". The
 * position ("time-pos", in seconds) runs on the device's clock while not paused, and at the
 * duration the file ends ("end-file"), unloaded as libmpv leaves it. The first video and audio
 * tracks play; a subtitle track plays when its language is in the "slang" option or it is chosen
 * by "sid" ("no" for none). It draws nothing and decodes no samples. A video output named in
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
    private var durationSecs: Double? = null
    private var tracks: List<Track> = emptyList()
    private var subtitleId: Int? = null
    private var path: String? = null
    private val end = Runnable {
        loaded = false
        onEvent("end-file")
    }

    /** A track of the file: its mpv id counts from 1 within its type ("video", "audio" or "sub"). */
    private class Track(val type: String, val id: Int, val lang: String?)

    fun setOption(name: String, value: String) {
        options[name] = value
    }

    fun initialize() {
        initialized = true
    }

    /** loadfile (url, mode, "start=<seconds>"), seek (seconds, "absolute") and stop. */
    fun command(vararg args: String) {
        check(initialized) { "libmpv is not initialized" }
        // Any other command is ignored without error here, whereas libmpv rejects a command it
        // does not know with an error code.
        when (args[0]) {
            "loadfile" -> {
                // The mode argument is ignored, so the file always replaces the current one as
                // libmpv's "replace" does; with "append", libmpv would queue it instead.
                path = args[1]
                positionSecs = args.getOrNull(3)?.removePrefix("start=")?.toDoubleOrNull() ?: 0.0
                if (options["vo"] in unavailableVideoOutputs) return
                // The header is read at once (a local file's moov is small); the events follow on the main looper.
                val header = runCatching { readHeader(args[1]) }.getOrNull()
                handler.post {
                    durationSecs = header?.first
                    tracks = header?.second.orEmpty()
                    val slang = options["slang"].orEmpty().split(',').filter { it.isNotEmpty() }
                    subtitleId = tracks.firstOrNull { it.type == "sub" && it.lang in slang }?.id
                    loaded = true
                    runningSinceMs = SystemClock.uptimeMillis()
                    onEvent("file-loaded")
                    onEvent("playback-restart")
                    scheduleEnd()
                }
            }
            "seek" -> {
                // The mode argument is ignored and every seek is absolute here, whereas libmpv
                // seeks relative to the current position unless told otherwise.
                positionSecs = args[1].toDouble().coerceAtMost(durationSecs ?: Double.MAX_VALUE)
                runningSinceMs = SystemClock.uptimeMillis()
                scheduleEnd()
            }
            "stop" -> {
                // Unlike libmpv, stopping here sends no "end-file" event.
                loaded = false
                handler.removeCallbacks(end)
            }
        }
    }

    /** The file ends when the position reaches the duration, unless paused first. */
    private fun scheduleEnd() {
        handler.removeCallbacks(end)
        val duration = durationSecs ?: return
        if (loaded && !paused) handler.postDelayed(end, ((duration - positionSecs) * 1000).toLong().coerceAtLeast(0))
    }

    /**
     * Only pause and sid take effect here. libmpv sets any writable property, such as speed or
     * volume, but here such values are dropped without an error.
     */
    fun setProperty(name: String, value: String) {
        if (name == "pause" && (value == "yes") != paused) {
            positionSecs = getProperty("time-pos")?.toDouble() ?: positionSecs
            runningSinceMs = SystemClock.uptimeMillis()
            paused = value == "yes"
            scheduleEnd()
        }
        if (name == "sid") subtitleId = value.toIntOrNull()?.takeIf { id -> tracks.any { it.type == "sub" && it.id == id } }
    }

    fun getProperty(name: String): String? {
        if (name.startsWith("track-list/") && loaded) {
            val parts = name.split('/')
            if (parts[1] == "count") return tracks.size.toString()
            val track = tracks.getOrNull(parts[1].toInt()) ?: return null
            return when (parts.getOrNull(2)) {
                "type" -> track.type
                "id" -> track.id.toString()
                "lang" -> track.lang
                "selected" -> if (track.type == "sub" && track.id == subtitleId || track.type != "sub" && track.id == 1) "yes" else "no"
                else -> null
            }
        }
        return when (name) {
            "pause" -> if (paused) "yes" else "no"
            "time-pos" -> if (!loaded) null else (positionSecs + if (paused) 0.0 else (SystemClock.uptimeMillis() - runningSinceMs) / 1000.0)
                .coerceAtMost(durationSecs ?: Double.MAX_VALUE).toString()
            "duration" -> if (!loaded) null else durationSecs?.toString()
            "sid" -> if (!loaded) null else subtitleId?.toString() ?: "no"
            "path" -> if (!loaded) null else path
            else -> options[name]
        }
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        initialized = false
        loaded = false
    }

    /**
     * The duration in seconds and the tracks, from the file's moov box: mvhd's duration over its
     * timescale, and per trak its handler type (hdlr) and its language (mdhd). Boxes before moov
     * are skipped as read.
     */
    private fun readHeader(url: String): Pair<Double, List<Track>>? {
        val connection = URL(url).openConnection()
        options["http-header-fields"].orEmpty().split(',').filter { ':' in it }
            .forEach { connection.setRequestProperty(it.substringBefore(':').trim(), it.substringAfter(':').trim()) }
        DataInputStream(connection.getInputStream().buffered()).use { input ->
            while (true) {
                var size = input.readInt().toUInt().toLong()
                val type = String(ByteArray(4).also(input::readFully), Charsets.ISO_8859_1)
                var headerSize = 8L
                if (size == 1L) size = input.readLong().also { headerSize = 16 }
                if (size == 0L) return null
                if (type != "moov") {
                    input.skipNBytes(size - headerSize)
                    continue
                }
                val moov = ByteBuffer.wrap(ByteArray((size - headerSize).toInt()).also(input::readFully))
                var duration = 0.0
                val counts = mutableMapOf<String, Int>()
                val tracks = mutableListOf<Track>()
                for ((kind, box) in children(moov)) {
                    if (kind == "mvhd") duration = timescaled(box)
                    if (kind != "trak") continue
                    val mdia = children(box).firstOrNull { it.first == "mdia" }?.second ?: continue
                    val parts = children(mdia).toMap()
                    val handlerType = parts["hdlr"]?.let { String(ByteArray(4).also { bytes -> it.position(8); it.get(bytes) }, Charsets.ISO_8859_1) }
                    val trackType = when (handlerType) {
                        "vide" -> "video"
                        "soun" -> "audio"
                        "sbtl", "text", "subt" -> "sub"
                        else -> continue
                    }
                    val lang = parts["mdhd"]?.let { mdhd ->
                        val packed = mdhd.getShort(if (mdhd.get(0).toInt() == 1) 32 else 20).toInt()
                        String(CharArray(3) { i -> Char(((packed shr (10 - 5 * i)) and 0x1F) + 0x60) })
                    }?.takeIf { it != "und" }
                    val id = (counts[trackType] ?: 0) + 1
                    counts[trackType] = id
                    tracks += Track(trackType, id, lang)
                }
                return duration to tracks
            }
        }
    }

    /** The child boxes of a box's payload, by type, each as its own payload. */
    private fun children(payload: ByteBuffer): List<Pair<String, ByteBuffer>> {
        val boxes = mutableListOf<Pair<String, ByteBuffer>>()
        var at = 0
        while (at + 8 <= payload.limit()) {
            val size = payload.getInt(at)
            if (size < 8 || at + size > payload.limit()) break
            val type = String(ByteArray(4) { payload.get(at + 4 + it) }, Charsets.ISO_8859_1)
            boxes += type to ByteBuffer.wrap(ByteArray(size - 8) { payload.get(at + 8 + it) })
            at += size
        }
        return boxes
    }

    /** A full box's duration over its timescale: mvhd's fields after the version, flags and times. */
    private fun timescaled(box: ByteBuffer): Double = if (box.get(0).toInt() == 1) {
        box.getLong(24).toDouble() / box.getInt(20).toUInt().toDouble()
    } else {
        box.getInt(16).toUInt().toDouble() / box.getInt(12).toUInt().toDouble()
    }

    companion object {
        /** The video outputs that show no picture here: none, unless a test names some. */
        @Volatile
        var unavailableVideoOutputs: Set<String> = emptySet()
    }
}

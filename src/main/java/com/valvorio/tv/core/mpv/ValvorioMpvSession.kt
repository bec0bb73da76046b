/*
 * Drives one libmpv instance: load stores the url and headers and calls start, which destroys any
 * previous instance, resolves the profile for the current candidate index, sets options before
 * initialize and issues loadfile. libmpv events come back through onEvent, which fills the track
 * lists on file-loaded and marks readiness on playback-restart, cancelling the pending fallback
 * timer. Playback state lives in one MutableStateFlow that each step replaces or copies.
 * applyConfig and the timeout both reuse start, so every restart keeps the stored url and headers.
 */
package com.valvorio.tv.core.mpv

import android.os.Build
import android.util.Log
import androidx.media3.common.util.Util
import com.valvorio.tv.data.local.LibmpvVideoOutputMode
import com.valvorio.tv.ui.screens.player.TrackInfo
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Without a playback-restart event within this delay, start moves on to the next candidate.
 */
private const val MPV_AUTO_VIDEO_OUTPUT_STARTUP_TIMEOUT_MS = 3_000L

private const val MPV_TAG = "ValvorioMpvSession"

/**
 * Cache sizes used when the candidate leaves its demuxer sizes null: 64 MiB back and forward on
 * non-NVIDIA devices.
 */
private const val MPV_ANDROID_TV_BACK_CACHE_BYTES = 64L * 1024L * 1024L

private const val MPV_ANDROID_TV_FORWARD_CACHE_BYTES = 64L * 1024L * 1024L

/**
 * On NVIDIA devices the back cache is 50 MiB and the forward cache 150 MiB.
 */
private const val MPV_NVIDIA_SHIELD_BACK_CACHE_BYTES = 50L * 1024L * 1024L

private const val MPV_NVIDIA_SHIELD_FORWARD_CACHE_BYTES = 150L * 1024L * 1024L

private const val MPV_ANDROID_TV_READAHEAD_SECS = 0

/**
 * One libmpv player on [scope]: it starts libmpv with the options of [config]'s current video
 * output candidate, plays a stream and reports playback in [playbackState]. A candidate that
 * shows no picture within the startup timeout gives way to the next one (only AUTO lists
 * several). A new config starts libmpv again, where it was, only when its profile key changes.
 */
class ValvorioMpvSession internal constructor(
    private val scope: CoroutineScope,
    private var config: ValvorioMpvConfig,
    private val isNvidiaShield: Boolean = Build.MANUFACTURER.equals("NVIDIA", ignoreCase = true),
) {
    private val _playbackState = MutableStateFlow(ValvorioMpvPlaybackState())
    val playbackState: StateFlow<ValvorioMpvPlaybackState> = _playbackState.asStateFlow()
    /**
     * Index into config.videoOutputCandidates; it grows by one on each startup timeout and resets
     * to 0 when the output mode changes.
     */
    private var candidateIndex = 0
    /**
     * Resolved in the constructor, so the config must list at least one candidate or indexing
     * throws.
     */
    internal var profile = resolveProfile()
        private set
    internal var mpv: LibMpv? = null
        private set
    /**
     * Kept so start can reload the same stream when the candidate or config changes.
     */
    private var url = ""
    private var headers = emptyMap<String, String>()
    private var startupTimeoutJob: Job? = null

    private fun resolveProfile(): ValvorioMpvResolvedProfile {
        val candidate = config.videoOutputCandidates[candidateIndex]
        // Candidate values win; null audio channels fall back to the config and null cache sizes
        // to the device defaults, e.g. an NVIDIA device with no candidate sizes gets 150 MiB
        // forward and 50 MiB back.
        return ValvorioMpvResolvedProfile(
            candidate = candidate,
            enableDolbyVisionReshaping = config.videoOutputMode == LibmpvVideoOutputMode.SHIELD_EXPERIMENTAL_DV_RESHAPE ||
                (config.gpuNextDolbyVisionReshapingEnabled && candidate.videoOutput == "gpu-next"),
            hardwareDecode = candidate.hwdec,
            hardwareDecodeCodecs = candidate.hwdecCodecs,
            mpvProfile = candidate.profile,
            audioChannels = candidate.audioChannels ?: config.audioChannels,
            demuxerMaxBytes = candidate.demuxerMaxBytes
                ?: if (isNvidiaShield) MPV_NVIDIA_SHIELD_FORWARD_CACHE_BYTES else MPV_ANDROID_TV_FORWARD_CACHE_BYTES,
            demuxerMaxBackBytes = candidate.demuxerMaxBackBytes
                ?: if (isNvidiaShield) MPV_NVIDIA_SHIELD_BACK_CACHE_BYTES else MPV_ANDROID_TV_BACK_CACHE_BYTES,
            optionOverrides = candidate.extraOptions,
        )
    }

    /** libmpv's options for [profile]; the candidate's own options come last and win. */
    private fun options(profile: ValvorioMpvResolvedProfile): List<Pair<String, String>> = listOfNotNull(
        "vo" to profile.candidate.videoOutput,
        "hwdec" to profile.hardwareDecode,
        "hwdec-codecs" to profile.hardwareDecodeCodecs,
        profile.candidate.gpuApi?.let { "gpu-api" to it },
        profile.candidate.gpuContext?.let { "gpu-context" to it },
        "opengl-es" to if (profile.candidate.glesMode) "yes" else "no",
        "profile" to profile.mpvProfile,
        "ao" to config.audioOutput,
        "audio-spdif" to config.audioSpdifCodecs,
        "audio-channels" to profile.audioChannels,
        "cache" to if (config.cacheEnabled) "yes" else "no",
        "demuxer-max-bytes" to profile.demuxerMaxBytes.toString(),
        "demuxer-max-back-bytes" to profile.demuxerMaxBackBytes.toString(),
        "demuxer-readahead-secs" to MPV_ANDROID_TV_READAHEAD_SECS.toString(),
        config.videoSync.takeIf { it.isNotEmpty() }?.let { "video-sync" to it },
        "http-header-fields" to headers.entries.joinToString(",") { "${it.key}: ${it.value}" },
    ) + profile.optionOverrides

    fun load(url: String, headers: Map<String, String>, positionMs: Long = 0) {
        this.url = url
        this.headers = headers
        start(positionMs)
    }

    private fun start(positionMs: Long) {
        // The old timer is cancelled first so a fallback from an earlier attempt cannot restart
        // this one.
        startupTimeoutJob?.cancel()
        // Only one libmpv instance exists at a time; the old one is destroyed before the new one
        // is built.
        mpv?.destroy()
        profile = resolveProfile()
        // Everything resets to defaults except the position, so isReady is false and isBuffering
        // true until playback-restart.
        _playbackState.value = ValvorioMpvPlaybackState(currentPositionMs = positionMs)
        mpv = LibMpv(::onEvent).apply {
            // Options are set before initialize; loadfile then starts at the position in seconds,
            // e.g. 90500 ms becomes start=90.5.
            options(profile).forEach { (name, value) -> setOption(name, value) }
            initialize()
            command("loadfile", url, "replace", "start=${positionMs / 1000.0}")
        }
        // The timer runs only while a later candidate exists: with three candidates, indices 0 and
        // 1 get one and index 2 is kept however long it takes.
        if (candidateIndex < config.videoOutputCandidates.lastIndex) {
            startupTimeoutJob = scope.launch {
                delay(MPV_AUTO_VIDEO_OUTPUT_STARTUP_TIMEOUT_MS)
                Log.w(MPV_TAG, "No picture from ${profile.candidate.videoOutput} within the startup timeout; trying the next output")
                // The next attempt starts again from the original positionMs.
                candidateIndex++
                start(positionMs)
            }
        }
    }

    /**
     * Events other than these three are ignored.
     */
    private fun onEvent(event: String) {
        when (event) {
            "file-loaded" -> readTracks()
            "playback-restart" -> {
                // A successful start, so the fallback to the next candidate is cancelled.
                startupTimeoutJob?.cancel()
                updatePosition()
                // isPlaying follows mpv's pause property, so a start while paused reports ready
                // but not playing.
                _playbackState.update { it.copy(isReady = true, isBuffering = false, isPlaying = mpv?.getProperty("pause") != "yes") }
            }
            "end-file" -> _playbackState.update { it.copy(isPlaying = false, playbackEnded = true) }
        }
    }

    /** Reads the position and the duration from libmpv; once the file has ended they stay as they were. */
    fun updatePosition() {
        // Does nothing before load or after release.
        val mpv = mpv ?: return
        // A null or non-numeric value keeps the previous one; seconds become ms by truncation,
        // e.g. 12.3456 s gives 12345 ms.
        _playbackState.update {
            it.copy(
                currentPositionMs = mpv.getProperty("time-pos")?.toDoubleOrNull()?.let { secs -> (secs * 1000).toLong() } ?: it.currentPositionMs,
                durationMs = mpv.getProperty("duration")?.toDoubleOrNull()?.let { secs -> (secs * 1000).toLong() } ?: it.durationMs,
            )
        }
    }

    /** The audio and subtitle tracks of mpv's track list, each by its mpv id as [TrackInfo.trackIndex], and which of them play. */
    private fun readTracks() {
        val mpv = mpv ?: return
        // Each track is read property by property from 0 up to track-list/count; a missing count
        // gives no tracks.
        val tracks = (0 until (mpv.getProperty("track-list/count")?.toIntOrNull() ?: 0)).map { index ->
            val property = { name: String -> mpv.getProperty("track-list/$index/$name") }
            val lang = property("lang")
            // The display language of the normalized code, if not blank, and the title are joined
            // with " · "; a track with neither is named by its 1-based position, e.g. the third
            // becomes "3".
            val name = listOfNotNull(lang?.let { Locale.forLanguageTag(Util.normalizeLanguageCode(it)).displayLanguage }?.takeIf { it.isNotBlank() }, property("title"))
            // Paired with its mpv type for filtering; a missing id becomes 0.
            property("type") to TrackInfo(0, property("id")?.toIntOrNull() ?: 0, name.joinToString(" · ").ifEmpty { "${index + 1}" }, lang, property("selected") == "yes")
        }
        // Tracks of any other type, such as video, are dropped.
        val audio = tracks.filter { it.first == "audio" }.map { it.second }
        val subtitles = tracks.filter { it.first == "sub" }.map { it.second }
        _playbackState.update {
            it.copy(
                audioTracks = audio, subtitleTracks = subtitles,
                selectedAudioTrackIndex = audio.indexOfFirst { track -> track.isSelected },
                selectedSubtitleTrackIndex = subtitles.indexOfFirst { track -> track.isSelected },
            )
        }
    }

    /** Plays the subtitle track of mpv id [id], or none for null. */
    fun selectSubtitleTrack(id: Int?) {
        // Reads the track list again so the selected subtitle index in the state is refreshed.
        mpv?.setProperty("sid", id?.toString() ?: "no")
        readTracks()
    }

    fun setPaused(paused: Boolean) {
        mpv?.setProperty("pause", if (paused) "yes" else "no")
        // isPlaying becomes true only once ready, so unpausing during startup leaves it false
        // until playback-restart sets it.
        _playbackState.update { it.copy(isPlaying = !paused && it.isReady) }
    }

    fun seekTo(positionMs: Long) {
        // Negative positions clamp to 0 and the target goes to mpv in seconds, e.g. 61000 ms seeks
        // to 61.0 absolute.
        mpv?.command("seek", (positionMs.coerceAtLeast(0) / 1000.0).toString(), "absolute")
        updatePosition()
    }

    /** A new output mode starts from its first candidate. */
    internal fun applyConfig(newConfig: ValvorioMpvConfig) {
        // Done before the key check so the comparison uses the new mode's first candidate.
        if (newConfig.videoOutputMode != config.videoOutputMode) candidateIndex = 0
        config = newConfig
        // An unchanged key means no restart, even if fields outside it such as audio output, cache
        // or video sync changed.
        if (resolveProfile().profileKey == profile.profileKey) return
        if (mpv == null) {
            // With no player yet only the profile is stored; the next load resolves it again in
            // start.
            profile = resolveProfile()
        } else {
            // The position is read first so the restart resumes where playback was.
            updatePosition()
            start(_playbackState.value.currentPositionMs)
        }
    }

    fun release() {
        // Cancelling the timer keeps it from building a new player after release; load can still
        // start one later.
        startupTimeoutJob?.cancel()
        mpv?.destroy()
        // With mpv null, the other methods skip their libmpv calls.
        mpv = null
    }
}

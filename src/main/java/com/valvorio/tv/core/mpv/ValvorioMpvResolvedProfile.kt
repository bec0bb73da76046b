/*
 * Holds the libmpv settings resolved from one video output candidate and the config, and a key
 * that the session compares to decide whether a new config needs libmpv restarted.
 */
package com.valvorio.tv.core.mpv

internal data class ValvorioMpvResolvedProfile(
    val candidate: ValvorioMpvVideoOutputCandidate,
    val enableDolbyVisionReshaping: Boolean,
    val hardwareDecode: String,
    val hardwareDecodeCodecs: String,
    val mpvProfile: String,
    val audioChannels: String,
    val demuxerMaxBytes: Long,
    val demuxerMaxBackBytes: Long,
    val optionOverrides: List<Pair<String, String>>
) {
    // Pipe-separated key of the output candidate, decode settings and option overrides.
    val profileKey: String = buildString {
        // Audio channels and demuxer sizes are left out, so a change in only those keeps the
        // running player.
        append(candidate.videoOutput)
        append('|')
        // A null gpu api or context still adds an empty field, e.g. gpu-next with neither gives a
        // key beginning "gpu-next|||".
        append(candidate.gpuApi.orEmpty())
        append('|')
        append(candidate.gpuContext.orEmpty())
        append('|')
        append(mpvProfile)
        append('|')
        append(hardwareDecode)
        append('|')
        append(hardwareDecodeCodecs)
        append('|')
        append(enableDolbyVisionReshaping)
        // Overrides are appended in list order, so the same options in another order give a
        // different key and cause a restart.
        optionOverrides.forEach { (name, value) ->
            append('|')
            append(name)
            append('=')
            append(value)
        }
    }
}

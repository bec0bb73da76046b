/*
 * Turns stored player settings into a fixed libmpv setup. fromPlayerSettings reads only three
 * settings: the output mode, the Dolby Vision reshaping flag and the audio passthrough flag. Every
 * other field is filled with constants. The chosen mode selects an ordered list of video output
 * candidates from five presets held in the companion object, so every config built with the same
 * mode refers to the same candidate instances.
 */
package com.valvorio.tv.core.mpv

import com.valvorio.tv.data.local.LibmpvVideoOutputMode
import com.valvorio.tv.data.local.PlayerSettings

/**
 * Top-level values sit beside the per-candidate ones, and some settings, such as audio channels
 * and demuxer sizes, appear in both places.
 */
internal data class ValvorioMpvConfig(
    val videoOutputMode: LibmpvVideoOutputMode,
    val videoOutputCandidates: List<ValvorioMpvVideoOutputCandidate>,
    val gpuNextDolbyVisionReshapingEnabled: Boolean,
    val audioOutput: String,
    val audioSpdifCodecs: String,
    val audioChannels: String,
    val cacheEnabled: Boolean,
    val demuxerMaxBytes: Long,
    val demuxerMaxBackBytes: Long,
    val demuxerReadaheadSecs: Int,
    val videoSync: String
) {
    companion object {
        /**
         * Vulkan gpu-next preset that decodes in hardware through mediacodec.
         */
        private val gpuNextVulkanCandidate = ValvorioMpvVideoOutputCandidate(
            videoOutput = "gpu-next",
            hwdec = "mediacodec",
            gpuApi = "vulkan",
            gpuContext = "androidvk"
        )

        /**
         * Same decoder and output as the Vulkan preset, but on the OpenGL ES android context.
         */
        private val gpuNextAndroidOpenGlCandidate = ValvorioMpvVideoOutputCandidate(
            videoOutput = "gpu-next",
            hwdec = "mediacodec",
            gpuApi = "opengl",
            gpuContext = "android",
            glesMode = true
        )

        /**
         * Plain gpu output that sets no gpuApi, unlike the two gpu-next presets.
         */
        private val gpuAndroidOpenGlCandidate = ValvorioMpvVideoOutputCandidate(
            videoOutput = "gpu",
            hwdec = "mediacodec",
            gpuContext = "android",
            glesMode = true
        )

        /**
         * Only preset that sets a profile, copy-back decoding for all codecs and extra option
         * pairs. Its buffers are 150 MiB (157,286,400 bytes) forward and 50 MiB (52,428,800 bytes)
         * back.
         */
        private val shieldExperimentalCandidate = ValvorioMpvVideoOutputCandidate(
            videoOutput = "gpu-next",
            hwdec = "mediacodec-copy",
            hwdecCodecs = "all",
            gpuApi = "opengl",
            gpuContext = "android",
            glesMode = true,
            profile = "high-quality",
            audioChannels = "stereo,5.1,7.1",
            demuxerMaxBytes = 150 * 1024 * 1024L,
            demuxerMaxBackBytes = 50 * 1024 * 1024L,
            extraOptions = listOf(
                "cache" to "yes",
                "vd-lavc-dr" to "no",
                "scale" to "ewa_lanczossharp",
                "cscale" to "ewa_lanczossharp",
                "dscale" to "mitchell",
                "correct-downscaling" to "yes",
                "linear-downscaling" to "no",
                "sigmoid-upscaling" to "yes",
                "deband" to "yes",
                "dither-depth" to "auto",
                "target-colorspace-hint" to "yes",
                "tone-mapping" to "bt.2446a",
                "hdr-compute-peak" to "yes",
                "blend-subtitles" to "yes"
            )
        )

        /**
         * Minimal preset with no GPU API, no GPU context and no GLES setting.
         */
        private val mediaCodecEmbedCandidate = ValvorioMpvVideoOutputCandidate(
            videoOutput = "mediacodec_embed",
            hwdec = "mediacodec"
        )

        /**
         * With passthrough on, the S/PDIF list names five compressed formats; with it off, the
         * list is an empty string. Cache stays off, readahead is 0 seconds, videoSync is empty,
         * and both demuxer limits are 64 MiB (67,108,864 bytes), computed as Long.
         */
        fun fromPlayerSettings(settings: PlayerSettings): ValvorioMpvConfig = ValvorioMpvConfig(
            videoOutputMode = settings.libmpvVideoOutputMode,
            videoOutputCandidates = when (settings.libmpvVideoOutputMode) {
                // AUTO is the only mode with more than one candidate: OpenGL gpu-next, then Vulkan
                // gpu-next, then plain gpu, then mediacodec_embed.
                LibmpvVideoOutputMode.AUTO -> listOf(
                    gpuNextAndroidOpenGlCandidate,
                    gpuNextVulkanCandidate,
                    gpuAndroidOpenGlCandidate,
                    mediaCodecEmbedCandidate
                )
                LibmpvVideoOutputMode.SHIELD_EXPERIMENTAL -> listOf(shieldExperimentalCandidate)
                // Both Shield modes share one candidate, so they differ only in the
                // videoOutputMode kept on the config.
                LibmpvVideoOutputMode.SHIELD_EXPERIMENTAL_DV_RESHAPE -> listOf(shieldExperimentalCandidate)
                LibmpvVideoOutputMode.GPU_NEXT_ANDROID_OPENGL -> listOf(gpuNextAndroidOpenGlCandidate)
                LibmpvVideoOutputMode.GPU_NEXT_VULKAN -> listOf(gpuNextVulkanCandidate)
                LibmpvVideoOutputMode.GPU_ANDROID_OPENGL -> listOf(gpuAndroidOpenGlCandidate)
                LibmpvVideoOutputMode.MEDIACODEC_EMBED -> listOf(mediaCodecEmbedCandidate)
            },
            gpuNextDolbyVisionReshapingEnabled = settings.libmpvGpuNextDolbyVisionReshapingEnabled,
            audioOutput = "audiotrack,opensles",
            audioSpdifCodecs = if (settings.libmpvAudioPassthroughEnabled) {
                "ac3,eac3,dts,dts-hd,truehd"
            } else {
                ""
            },
            audioChannels = "auto-safe",
            cacheEnabled = false,
            demuxerMaxBytes = 64L * 1024 * 1024,
            demuxerMaxBackBytes = 64L * 1024 * 1024,
            demuxerReadaheadSecs = 0,
            videoSync = ""
        )
    }
}

package com.valvorio.tv.core.mpv

import kotlin.collections.emptyList

/**
 * Only videoOutput and hardwareDecode lack defaults; as a data class, candidates with equal fields
 * compare equal.
 */
internal data class ValvorioMpvViewVideoOutputCandidate(
    val videoOutput: String,
    val hardwareDecode: String,
    val hardwareDecodeCodecs: String = "h264,hevc,mpeg4,mpeg2video,vp8,vp9,av1",
    val gpuApi: String? = null,
    val gpuContext: String? = null,
    val openglEs: Boolean = false,
    val mpvProfile: String = "fast",
    val audioChannelsOverride: String? = null,
    val demuxerMaxBytesOverride: Long? = null,
    val demuxerMaxBackBytesOverride: Long? = null,
    val optionOverrides: List<Pair<String, String>> = emptyList()
)

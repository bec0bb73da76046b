package com.valvorio.tv.core.mpv

import kotlin.collections.emptyList

/**
 * Only videoOutput and hwdec lack defaults; as a data class, candidates with equal fields
 * compare equal.
 */
internal data class ValvorioMpvVideoOutputCandidate(
    val videoOutput: String,
    val hwdec: String,
    val hwdecCodecs: String = "h264,hevc,mpeg4,mpeg2video,vp8,vp9,av1",
    val gpuApi: String? = null,
    val gpuContext: String? = null,
    val glesMode: Boolean = false,
    val profile: String = "fast",
    val audioChannels: String? = null,
    val demuxerMaxBytes: Long? = null,
    val demuxerMaxBackBytes: Long? = null,
    val extraOptions: List<Pair<String, String>> = emptyList()
)

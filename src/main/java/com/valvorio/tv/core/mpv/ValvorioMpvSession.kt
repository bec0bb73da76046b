package com.valvorio.tv.core.mpv

private const val MPV_AUTO_VIDEO_OUTPUT_STARTUP_TIMEOUT_MS = 3_000L

private const val MPV_TAG = "ValvorioMpvSession"

/**
 * 64 × 1024 × 1024 = 67,108,864 bytes; the forward cache is the same size.
 */
private const val MPV_ANDROID_TV_BACK_CACHE_BYTES = 64L * 1024L * 1024L

private const val MPV_ANDROID_TV_FORWARD_CACHE_BYTES = 64L * 1024L * 1024L

private const val MPV_NVIDIA_SHIELD_BACK_CACHE_BYTES = 50L * 1024L * 1024L

private const val MPV_NVIDIA_SHIELD_FORWARD_CACHE_BYTES = 150L * 1024L * 1024L

private const val MPV_ANDROID_TV_READAHEAD_SECS = 0

/*
 * Builds a MediaSource for an episode stream URL with its request headers by handing both to
 * mediaSourceFactory.
 */
package com.valvorio.tv.ui.screens.player

@Suppress("LocalVariableName")
internal suspend fun PlayerRuntimeController.switchToEpisodeStreamMediaSource(url: String, newHeaders: Map<String, String>): androidx.media3.exoplayer.source.MediaSource {
        val mediaSource = mediaSourceFactory.createMediaSource(url, newHeaders)
        return mediaSource
}

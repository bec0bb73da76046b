/*
 * Hands the stream URL and headers to mediaSourceFactory and returns the MediaSource it creates.
 */
package com.valvorio.tv.ui.screens.player

@Suppress("LocalVariableName")
internal suspend fun PlayerRuntimeController.switchToSourceStreamMediaSource(url: String, newHeaders: Map<String, String>): androidx.media3.exoplayer.source.MediaSource {
        return mediaSourceFactory.createMediaSource(url, newHeaders)
}

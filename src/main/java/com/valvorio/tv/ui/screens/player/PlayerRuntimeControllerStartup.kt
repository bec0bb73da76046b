/*
 * Extension helpers that hold the host Activity weakly and start the first playback at most once
 * per controller.
 */
package com.valvorio.tv.ui.screens.player

import android.app.Activity
import java.lang.ref.WeakReference

fun PlayerRuntimeController.attachHostActivity(activity: Activity?) {
    // Passing null clears the stored reference.
    hostActivityRef = activity?.let(::WeakReference)
}

fun PlayerRuntimeController.startInitialPlaybackIfNeeded() {
    // The flag is set before initializePlayer runs, so later calls never retry, even if
    // initialization throws.
    if (initialPlaybackStarted) return
    initialPlaybackStarted = true
    initializePlayer(currentStreamUrl, currentHeaders)
}

fun PlayerRuntimeController.currentHostActivity(): Activity? = hostActivityRef?.get()

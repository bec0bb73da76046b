/*
 * Builds a single debug log line that reports buffer-ahead time, loading flag, heap use, playback
 * position and a VOD cache string, followed by a comma-separated summary of the dv7dovi conversion
 * counters and the state of the DoviBridge extractor hook.
 */
package com.valvorio.tv.ui.screens.player

import android.util.Log
import com.valvorio.tv.core.player.DoviBridge

internal fun logBufferStats(
    bufAhead: Long,
    loading: Boolean,
    usedMb: Long,
    maxMb: Long,
    pos: Long,
    vodCache: String,
    experimentalDvEnabled: Boolean,
    conversionAttempted: Boolean,
    sourceProfile: Int?,
    conversionMode: Int?,
    signalingRewrites: Long,
    conversionCalls: Long,
    conversionSuccess: Long,
    dv7ProbeReason: String
) {
    val dv7doviState = buildString {
        append("dv7dovi=")
        append(if (experimentalDvEnabled) "on" else "off")
        append(",attempted=")
        append(if (conversionAttempted) "yes" else "no")
        append(",sourceProfile=")
        // A null source profile or mode is printed as "n/a" rather than "null".
        append(sourceProfile ?: "n/a")
        append(",mode=")
        append(conversionMode ?: "n/a")
        append(",signalRewrites=")
        append(signalingRewrites)
        append(",calls=")
        append(conversionCalls)
        append(",success=")
        append(conversionSuccess)
        append(",hook=")
        append(if (DoviBridge.isExtractorHookReadyInBuild()) "ready" else "missing")
        append(",reason=")
        append(dv7ProbeReason)
    }
    // pos is treated as milliseconds and integer-divided into whole seconds, so 65400 logs as
    // pos=65s, while bufAhead is printed exactly as passed.
    Log.d(
        "PlayerViewModel",
        "BUFFER: ahead=${bufAhead}s, loading=$loading, heap=${usedMb}/${maxMb}MB, pos=${pos / 1000}s, $vodCache, $dv7doviState"
    )
}

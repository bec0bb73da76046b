/*
 * Two stateless functions over lists the caller supplies. With installed order [A, B], answers
 * from B, X, A come back as A, B, X: an unknown name ranks at the list's size, and the stable
 * sortedBy keeps such names in arrival order.
 */
package com.valvorio.tv.core.player

import com.valvorio.tv.data.local.StreamAutoPlayMode
import com.valvorio.tv.data.local.StreamAutoPlaySource
import com.valvorio.tv.domain.model.AddonStreams
import com.valvorio.tv.domain.model.Stream

/**
 * Orders the addons' answers as the addons are installed, and picks the stream to play without
 * asking, as the auto-play settings say.
 */
object StreamAutoPlaySelector {
    /** The answers in the installed order; answers from elsewhere (embedded streams) follow. */
    fun orderAddonStreams(grouped: List<AddonStreams>, installedAddonOrder: List<String>): List<AddonStreams> =
        grouped.sortedBy { installedAddonOrder.indexOf(it.addonName).let { index -> if (index < 0) installedAddonOrder.size else index } }

    /**
     * The stream to play: none in MANUAL mode; otherwise, among the playable streams of the
     * allowed sources (every source, or the installed addons, only the selected ones when any
     * are), one of [streamBingeGroup] first, then the first stream (FIRST_STREAM) or the first
     * whose texts match [regexPattern] (REGEX_MATCH; none for a blank or invalid pattern).
     */
    fun selectAutoPlayStream(
        streams: List<Stream>,
        mode: StreamAutoPlayMode,
        regexPattern: String?,
        source: StreamAutoPlaySource,
        installedAddonNames: Set<String>,
        selectedAddons: Set<String>,
        streamBingeGroup: String? = null,
    ): Stream? {
        if (mode == StreamAutoPlayMode.MANUAL) return null
        // An empty selection means every installed addon, and ALL_SOURCES ignores both sets.
        val allowedAddons = selectedAddons.ifEmpty { installedAddonNames }
        val candidates = streams.filter { stream ->
            !stream.url.isNullOrBlank() &&
                (source == StreamAutoPlaySource.ALL_SOURCES || (stream.addonName in installedAddonNames && stream.addonName in allowedAddons))
        }
        if (streamBingeGroup != null) {
            // A binge-group match beats the mode, so FIRST_STREAM or the pattern decides only when
            // no candidate shares the group.
            candidates.firstOrNull { it.bingeGroup == streamBingeGroup }?.let { return it }
        }
        return when (mode) {
            StreamAutoPlayMode.FIRST_STREAM -> candidates.firstOrNull()
            else -> {
                // Every mode other than MANUAL and FIRST_STREAM lands here, and an invalid pattern
                // gives null instead of throwing.
                val regex = regexPattern?.takeIf { it.isNotBlank() }
                    ?.let { runCatching { Regex(it, RegexOption.IGNORE_CASE) }.getOrNull() } ?: return null
                // The pattern matches anywhere in the text and ignores case, so 1080p finds a
                // searchText containing 1080P.
                candidates.firstOrNull { regex.containsMatchIn(it.searchText) }
            }
        }
    }
}
